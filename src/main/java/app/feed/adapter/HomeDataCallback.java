/*
 * Applies the home feed fetch result to the owning HomeFeedFragment through the fragment's static
 * accessors. The pending-ad flag is set first, even when the fragment's view is already gone. On
 * success it stores the response, the fetch mode and the resource list, then asks the ad fetcher
 * to load ads keyed on the feed's refresh type. On failure it clears the loading UI: it hides the
 * loading view, stops the load-more spinner, and re-enables and stops pull-to-refresh.
 */
package app.feed.adapter;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brinelin.clipstatusvideo.main.home.HomeNetDataFetcher;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomeDataCallback implements HomeNetDataFetcher.ResponseCallback{

    public final HomeFeedFragment owner;

    public HomeDataCallback(HomeFeedFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onResult(@Nullable HomeNetDataFetcher.HomeResponse response, List<PostResource> resources, int status) {
        HomeFeedFragment.setPendingAdFlag(owner, true);
        if (HomeFeedFragment.isViewDestroyed(owner)) {
            return;
        }
        // A null response counts as a failure, the same as one whose isSuccess is false.
        boolean success = (response != null) && response.isSuccess();
        if (success) {
            HomeFeedFragment.setFetchResult(owner, response);
            HomeFeedFragment.setFetchMode(owner, status);
            // The cast requires the fetcher to pass a CopyOnWriteArrayList; any other List
            // implementation throws ClassCastException here.
            HomeFeedFragment.setResources(owner, (CopyOnWriteArrayList<PostResource>) resources);

            // The first argument is the refresh type minus one, so refresh type 2 passes 1; the
            // constant 10 is the second argument.
            HomeFeedFragment.getAdFetcher(owner).loadAds(
                    HomeFeedFragment.getFeedFetcher(owner).getRefreshType() - 1, 10);
        } else {
            // fetch failed, remove loading view
            if (HomeFeedFragment.isViewDestroyed(owner)) {
                return;
            }
            if (owner.loadingView != null) {
                owner.loadingView.setVisibility(android.view.View.GONE);
            }
            if (owner.recyclerView != null) {
                owner.recyclerView.setLoadMoreRefreshing(false);
            }
            // Re-enabling the layout and clearing its refreshing state lets the user pull again
            // after a failed fetch.
            if (HomeFeedFragment.getRefreshLayout(owner) != null) {
                SwipeRefreshLayout layout = HomeFeedFragment.getRefreshLayout(owner);
                owner.supportsPaging();
                layout.setEnabled(true);
                HomeFeedFragment.getRefreshLayout(owner).setRefreshing(false);
            }
        }
    }
}
