/*
 * Handles each answer of the like list fetch for LikeFragment. Unless the fragment is destroyed,
 * it first stops the load-more and pull-to-refresh spinners and hides the loading view. On a
 * successful answer it replaces the adapter items, enables load-more when more pages exist and
 * sends the like total to the status listener. It ends by choosing between the empty state and the
 * list by the adapter's item count, so a failed answer still lands in one of the two.
 */
package app.personal.likes;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import common.log.LogUtil;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.home.HomeNetDataFetcher;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import java.util.List;

public class LikeFetchCallback implements HomeNetDataFetcher.ResponseCallback {

    public final LikeFragment fragment;

    public LikeFetchCallback(LikeFragment fragment) {

        this.fragment = fragment;
    }

    @Override public void onResult(@Nullable HomeNetDataFetcher.HomeResponse response,
                                     List<PostResource> tags,
                                     int currentPage) {
        // Answers that arrive after onDestroy set the flag are dropped before any view is touched.
        if (LikeFragment.isDestroyed(fragment)) {
            return;
        }

        if (this.fragment.recyclerView != null) {
            this.fragment.recyclerView.setLoadMoreRefreshing(false);
        }
        if (LikeFragment.getRefreshLayout(this.fragment) != null) {
            SwipeRefreshLayout layout = LikeFragment.getRefreshLayout(this.fragment);
            this.fragment.isRefreshBlocked();
            layout.setEnabled(false);
            LikeFragment.getRefreshLayout(this.fragment).setRefreshing(false);
        }
        LikeFragment.hideLoadingView(this.fragment);

        // A null response counts as a failure; the current items then stay as they are and only
        // the empty check below runs.
        boolean success = response != null && response.isSuccess();
        if (this.fragment.adapter != null && success) {
            this.fragment.recyclerView.setLoadMoreRefreshEnabled(response.hasMore);
            this.fragment.adapter.replaceItems(tags);
            if (LikeFragment.getListener(this.fragment) != null) {
                // A total below 2 uses the singular string and 2 or more uses the plural. Example:
                // 1 gives "1 " plus me_page_like, and 5 gives "5 " plus me_page_likes.
                if (LikeFragment.getFetcher(fragment).getTotalCount() < 2) {
                    LikeFragment.getListener(this.fragment)
                            .onStatus(2, LikeFragment.getFetcher(fragment).getTotalCount() +
                                    " " + fragment.getContext().getResources().getString(R.string.me_page_like));
                } else if (LikeFragment.getFetcher(fragment).getTotalCount() >= 2) {
                    LikeFragment.getListener(this.fragment)
                            .onStatus(2, LikeFragment.getFetcher(fragment).getTotalCount() +
                                    " " + fragment.getContext().getResources().getString(R.string.me_page_likes));
                }
                LogUtil.buildMessage("mTotalLikeNumber :")
                        .append(LikeFragment.getFetcher(fragment).getTotalCount())
                        .toString();
            }
        }
        // With no items, pull-to-refresh is turned off and the empty state is shown, so a retry
        // then goes through the blank view's click listener.
        boolean empty = this.fragment.adapter.getItemCount() <= 0;
        if (empty) {
            LikeFragment.getRefreshLayout(this.fragment).setEnabled(false);
            LikeFragment.updateEmptyState(this.fragment, false);
        } else {
            SwipeRefreshLayout layout = LikeFragment.getRefreshLayout(this.fragment);
            layout.setEnabled(!this.fragment.isRefreshBlocked());
            this.fragment.errorContainer.setVisibility(View.GONE);
            LikeFragment.getErrorBlankView(this.fragment).setVisibility(View.GONE);
        }
    }
}
