package app.clip.video.module.search;

import androidx.annotation.Nullable;

import com.brinelin.clipstatusvideo.main.search.SearchResultActivity;
import com.brinelin.clipstatusvideo.main.search.protocol.SearchNetDataFetcher;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of search results reaches the results screen: the list shows every post the fetcher
 * holds (the first page, then each page loaded more); a first page that failed or found nothing
 * shows the blank view (network error or no results); a load-more that brought nothing, or the
 * last page (has_new false), ends loading more.
 */
public class SearchResultCallback implements SearchNetDataFetcher.ResultCallback {
    public final SearchResultActivity activity;

    public SearchResultCallback(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(@Nullable SearchNetDataFetcher.SearchResponse response, List<PostResource> resources,
                         int refreshType, String cookie, String cookie1, String message) {
        if (activity.isFinishing() || activity.mAdapter == null) {
            return;
        }
        activity.isSearching = false;
        SearchResultActivity.setRefreshing(activity, false);
        SearchResultActivity.hideLoadingViewOf(activity);
        if (activity.swipeRefreshLayout != null) {
            activity.swipeRefreshLayout.setRefreshing(false);
        }
        boolean success = response != null && response.isSuccess();
        if (refreshType == 0) {
            activity.mRecyclerView.setLoadMoreRefreshing(false);
            if (!success) {
                activity.mRecyclerView.setLoadErrorShowing(true);
                return;
            }
            if (resources != null && !resources.isEmpty()) {
                activity.updateData(new ArrayList<>(activity.searchDataFetcher.resources));
            }
            if (resources == null || resources.isEmpty() || response.isLatest) {
                activity.mRecyclerView.setNoMoreData();
            }
            return;
        }
        if (success) {
            activity.updateData(new ArrayList<>(activity.searchDataFetcher.resources));
            activity.scrollToPosition(0);
            if (response.isLatest) {
                activity.mRecyclerView.setNoMoreData();
            }
        }
        if (activity.isContentEmpty()) {
            String code = response == null ? "" : String.valueOf(response.code);
            String status = response == null ? "" : response.status;
            SearchResultActivity.showEmptyOrError(activity, !success, code, message, status);
        } else {
            SearchResultActivity.getErrorBlankView(activity).setVisibility(android.view.View.GONE);
        }
    }
}
