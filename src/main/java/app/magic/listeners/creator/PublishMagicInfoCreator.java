package app.magic.listeners.creator;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinelin.clipstatusvideo.main.magic.bean.PublishMagicInfo;

/**
 * PublishMagicInfo.CREATOR: rebuilds the photos and name of a made magic video.
 */
public class PublishMagicInfoCreator implements Parcelable.Creator<PublishMagicInfo> {
    @Override
    public PublishMagicInfo createFromParcel(Parcel in) {
        return new PublishMagicInfo(in);
    }

    @Override
    public PublishMagicInfo[] newArray(int size) {
        return new PublishMagicInfo[size];
    }
}
