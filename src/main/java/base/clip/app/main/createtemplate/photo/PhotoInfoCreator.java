package base.clip.app.main.createtemplate.photo;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;

/**
 * PhotoInfo.CREATOR: rebuilds a picked photo (name, path, crop result and crop info, slot state) from the fields its writeToParcel wrote.
 */
public class PhotoInfoCreator implements Parcelable.Creator<PhotoInfo> {
    @Override
    public PhotoInfo createFromParcel(Parcel in) {
        return new PhotoInfo(in);
    }

    @Override
    public PhotoInfo[] newArray(int size) {
        return new PhotoInfo[size];
    }
}
