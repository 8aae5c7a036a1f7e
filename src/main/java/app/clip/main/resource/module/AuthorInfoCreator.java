/*
 * Lets Android rebuild ResourceAuthorInfo from a Parcel by handing it to the class's Parcel
 * constructor.
 */
package app.clip.main.resource.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinelin.clipstatusvideo.resource.module.ResourceAuthorInfo;

/**
 * ResourceAuthorInfo.CREATOR: rebuilds an author from the fields its writeToParcel wrote.
 */
public class AuthorInfoCreator implements Parcelable.Creator<ResourceAuthorInfo> {
    @Override
    public ResourceAuthorInfo createFromParcel(Parcel in) {
        return new ResourceAuthorInfo(in);
    }

    @Override
    public ResourceAuthorInfo[] newArray(int size) {
        // The new array holds only nulls, as the Creator contract expects.
        return new ResourceAuthorInfo[size];
    }
}
