package app.personal.likes;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.home.HomeNetDataFetcher;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import java.util.List;

/**
 * Applies a post-list fetch result to PersonalPostFragment's views.
 */
public class PostFetchCallback implements HomeNetDataFetcher.ResponseCallback {

    public final PersonalPostFragment fragment;

    public PostFetchCallback(PersonalPostFragment fragment) {

        this.fragment = fragment;
    }

    @Override public void onResponse(@Nullable HomeNetDataFetcher.HomeResponse response,
                                     List<PostResource> tags,
                                     int currentPage) {
        // Responses can arrive after destruction. Views are then left alone.
        if (PersonalPostFragment.isDestroyed(fragment)) {
            return;
        }

        // Indicators are cleared on every response, success or failure.
        if (this.fragment.recyclerView != null) {
            this.fragment.recyclerView.setLoadMoreRefreshing(false);
        }
        if (PersonalPostFragment.getRefreshLayout(this.fragment) != null) {
            SwipeRefreshLayout layout = PersonalPostFragment.getRefreshLayout(this.fragment);
            this.fragment.isRefreshBlocked();
            layout.setEnabled(false);
            PersonalPostFragment.getRefreshLayout(this.fragment).setRefreshing(false);
        }
        PersonalPostFragment.hideLoadingView(this.fragment);

        // A null response counts as failure and leaves the list unchanged.
        boolean success = response != null && response.isSuccess();
        if (this.fragment.adapter != null && success) {
            if (response.hasMore) {
                this.fragment.recyclerView.setLoadMoreRefreshEnabled(false);
            }
            this.fragment.adapter.replaceItems(tags);
            // The count label is sent once. After that, later responses leave it to
            // PostCountListener.
            if (PersonalPostFragment.getListener(fragment) != null
                    && !PersonalPostFragment.isCountShown(fragment)) {
                int curPostNumber = PersonalPostFragment.getFetcher(fragment).getRefreshCount();
                // A negative refresh count shows as 0: -1 gives "0 Post".
                if (curPostNumber <= 0) {
                    curPostNumber = 0;
                }
                if (curPostNumber <= 1) {
                    PersonalPostFragment.getListener(fragment)
                            .onStatus(1, curPostNumber + " " +
                                    fragment.getContext().getResources().getString(R.string.post_page_post));
                } else if (PersonalPostFragment.getFetcher(fragment).getRefreshCount() >= 2) {
                    PersonalPostFragment.getListener(fragment)
                            .onStatus(1, curPostNumber + " " +
                                    fragment.getContext().getResources().getString(R.string.post_page_posts));
                }
                PersonalPostFragment.setCountShown(fragment, true);
            }
        }
        // An empty list shows the blank view after failure or an empty result.
        boolean empty = this.fragment.adapter.getItemCount() <= 0;
        if (empty) {
            PersonalPostFragment.getRefreshLayout(this.fragment).setEnabled(false);
            PersonalPostFragment.updateEmptyState(this.fragment, false);
        } else {
            SwipeRefreshLayout layout = PersonalPostFragment.getRefreshLayout(this.fragment);
            this.fragment.isRefreshBlocked();
            layout.setEnabled(false);
            this.fragment.errorContainer.setVisibility(View.GONE);
            PersonalPostFragment.getErrorBlankView(this.fragment).setVisibility(View.GONE);
            // Unlike the like tab, the loading view is also hidden here.
            PersonalPostFragment.getLoadingView(this.fragment).setVisibility(View.GONE);
        }
    }
}
