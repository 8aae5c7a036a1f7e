package app.clip.video.home.topic;

import androidx.annotation.Nullable;

import com.brinelin.clipstatusvideo.main.search.TopicDetailActivity;
import com.brinelin.clipstatusvideo.main.search.protocol.TopicNetDataFetcher;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the topic's feed reaches the topic screen: the list shows every post the fetcher
 * holds and the header the topic's post count; a first page that failed or is empty shows the
 * blank view; a next page that failed shows the load-more error, one that brought nothing (or
 * the last one) ends loading more.
 */
public class TopicDetailResultCallback implements TopicNetDataFetcher.TopicResultCallback {
    public final TopicDetailActivity activity;

    public TopicDetailResultCallback(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(@Nullable TopicNetDataFetcher.TopicResponse response, List<PostResource> result, int refreshType) {
        if (activity.isFinishing() || activity.mAdapter == null) {
            return;
        }
        TopicDetailActivity.hideLoading(activity);
        activity.mRecyclerView.setLoadMoreRefreshing(false);
        if (TopicDetailActivity.getSwipeRefreshLayout(activity) != null) {
            TopicDetailActivity.getSwipeRefreshLayout(activity).setRefreshing(false);
        }
        boolean success = response != null && response.isSuccess();
        TopicNetDataFetcher fetcher = TopicDetailActivity.getDataFetcher(activity);
        if (success) {
            activity.hasLoadedData = true;
            activity.mAdapter.replaceData(new ArrayList<>(fetcher.posts));
            int count = Math.max(fetcher.getCount(), fetcher.posts.size());
            TopicDetailActivity.getDescView(activity).setText(
                    activity.getString(com.brinelin.clip.status.video.R.string.topic_post_count, count));
            if (result == null || result.isEmpty() || fetcher.posts.size() >= fetcher.getCount()) {
                activity.mRecyclerView.setNoMoreData();
            }
        } else if (refreshType == 0) {
            activity.mRecyclerView.setLoadErrorShowing(true);
        }
        if (refreshType == 1) {
            TopicDetailActivity.setFirstLoad(activity, false);
            if (activity.isContentEmpty()) {
                TopicDetailActivity.updateEmptyState(activity, !success);
            } else {
                activity.mErrorBlankContainer.setVisibility(android.view.View.GONE);
            }
        }
    }
}
