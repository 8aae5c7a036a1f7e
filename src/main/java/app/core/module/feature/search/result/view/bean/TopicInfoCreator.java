/*
 * Rebuilds SearchTopicInfo.TopicInfo entries from a Parcel through their Parcel constructor, and
 * sizes typed arrays for them, so lists of topics can travel inside a Parcel.
 */
package app.core.module.feature.search.result.view.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinelin.clipstatusvideo.main.search.result.view.bean.SearchTopicInfo;

/** Parcel creator of one topic (SearchTopicInfo.TopicInfo). */
public class TopicInfoCreator implements Parcelable.Creator<SearchTopicInfo.TopicInfo> {
    @Override
    public SearchTopicInfo.TopicInfo createFromParcel(Parcel parcel) {
        return new SearchTopicInfo.TopicInfo(parcel);
    }

    @Override
    public SearchTopicInfo.TopicInfo[] newArray(int size) {
        return new SearchTopicInfo.TopicInfo[size];
    }
}
