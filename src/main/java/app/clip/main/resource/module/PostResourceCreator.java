package app.clip.main.resource.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinelin.clipstatusvideo.resource.module.PostResource;

/**
 * PostResource.CREATOR: rebuilds a feed item from the fields its writeToParcel wrote.
 */
public class PostResourceCreator implements Parcelable.Creator<PostResource> {
    @Override
    public PostResource createFromParcel(Parcel in) {
        return new PostResource(in);
    }

    @Override
    public PostResource[] newArray(int size) {
        return new PostResource[size];
    }
}
