package app.magic.listeners.creator;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinelin.clipstatusvideo.main.magic.bean.MagicStatusInfo;

/**
 * MagicStatusInfo.CREATOR: rebuilds an effect entry from the fields its writeToParcel wrote.
 */
public class MagicStatusInfoCreator implements Parcelable.Creator<MagicStatusInfo> {
    @Override
    public MagicStatusInfo createFromParcel(Parcel in) {
        return new MagicStatusInfo(in);
    }

    @Override
    public MagicStatusInfo[] newArray(int size) {
        return new MagicStatusInfo[size];
    }
}
