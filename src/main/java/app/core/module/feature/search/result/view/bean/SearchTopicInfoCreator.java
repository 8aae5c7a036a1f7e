/*
 * Rebuilds SearchTopicInfo objects from a Parcel through their Parcel constructor and makes typed
 * arrays of them; the order in which fields are read is left to that constructor.
 */
package app.core.module.feature.search.result.view.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinelin.clipstatusvideo.main.search.result.view.bean.SearchTopicInfo;

/** Parcel creator of SearchTopicInfo (id and name only). */
public class SearchTopicInfoCreator implements Parcelable.Creator<SearchTopicInfo> {
    @Override
    public SearchTopicInfo createFromParcel(Parcel parcel) {
        return new SearchTopicInfo(parcel);
    }

    @Override
    public SearchTopicInfo[] newArray(int size) {
        return new SearchTopicInfo[size];
    }
}
