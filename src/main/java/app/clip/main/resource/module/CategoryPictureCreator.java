/*
 * Lets Android rebuild TemplateCategoryPicture objects from a Parcel by passing it to the class's
 * own Parcel constructor.
 */
package app.clip.main.resource.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinelin.clipstatusvideo.resource.module.TemplateCategoryPicture;

/**
 * TemplateCategoryPicture.CREATOR: rebuilds the picture from its parceled poster URL.
 */
public class CategoryPictureCreator implements Parcelable.Creator<TemplateCategoryPicture> {
    @Override
    public TemplateCategoryPicture createFromParcel(Parcel in) {
        return new TemplateCategoryPicture(in);
    }

    @Override
    public TemplateCategoryPicture[] newArray(int size) {
        // Returns an array of the requested size whose slots are all null.
        return new TemplateCategoryPicture[size];
    }
}
