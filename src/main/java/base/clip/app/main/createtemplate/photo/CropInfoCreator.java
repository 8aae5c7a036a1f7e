package base.clip.app.main.createtemplate.photo;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinelin.clipstatusvideo.main.createtemplate.photo.CropInfo;

/**
 * CropInfo.CREATOR: rebuilds a photo's crop rectangle and scale from the fields its writeToParcel wrote.
 */
public class CropInfoCreator implements Parcelable.Creator<CropInfo> {
    @Override
    public CropInfo createFromParcel(Parcel in) {
        return new CropInfo(in);
    }

    @Override
    public CropInfo[] newArray(int size) {
        return new CropInfo[size];
    }
}
