/*
 * Handles each answer of the post list fetch for PersonalPostFragment. Unless the fragment is
 * destroyed, it stops both spinners and hides the loading view. On a successful answer it replaces
 * the adapter items, enables load-more when more pages exist and sends the post count label once.
 * It ends by showing either the empty state or the list, hiding the create entries and the loading
 * view whenever items exist.
 */
package app.personal.likes;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.home.HomeNetDataFetcher;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import java.util.List;

public class PostFetchCallback implements HomeNetDataFetcher.ResponseCallback {

    public final PersonalPostFragment fragment;
    /** Whether the post count label was sent (it is sent once). */
    public boolean countShown;

    public PostFetchCallback(PersonalPostFragment fragment) {

        this.fragment = fragment;
    }

    @Override public void onResult(@Nullable HomeNetDataFetcher.HomeResponse response,
                                     List<PostResource> tags,
                                     int currentPage) {
        // Answers that arrive after the fragment is destroyed are dropped before any view is
        // touched.
        if (PersonalPostFragment.isDestroyed(fragment)) {
            return;
        }

        if (this.fragment.recyclerView != null) {
            this.fragment.recyclerView.setLoadMoreRefreshing(false);
        }
        if (PersonalPostFragment.getSwipeRefreshLayout(this.fragment) != null) {
            SwipeRefreshLayout layout = PersonalPostFragment.getSwipeRefreshLayout(this.fragment);
            // Pull-to-refresh follows isRefreshBlocked here; the empty branch below can still turn
            // it off for this answer.
            layout.setEnabled(!this.fragment.isRefreshBlocked());
            PersonalPostFragment.getSwipeRefreshLayout(this.fragment).setRefreshing(false);
        }
        PersonalPostFragment.hideLoading(this.fragment);

        // A null or failed response keeps the current items and skips the count; only the empty
        // check below runs.
        boolean success = response != null && response.isSuccess();
        if (this.fragment.adapter != null && success) {
            this.fragment.recyclerView.setLoadMoreRefreshEnabled(response.hasMore);
            this.fragment.adapter.replaceItems(tags);
            if (PersonalPostFragment.getStatusListener(fragment) != null
                    && !countShown) {
                int curPostNumber = PersonalPostFragment.getDataFetcher(fragment).getRefreshCount();
                // The user's post count (of the list answer); a negative one shows as 0.
                if (curPostNumber <= 0) {
                    curPostNumber = 0;
                }
                // Example: a count of 1 gives "1 " plus post_page_post, a count of 0 or below
                // gives "0 " with the same singular string, and 4 gives "4 " plus post_page_posts.
                if (curPostNumber <= 1) {
                    PersonalPostFragment.getStatusListener(fragment)
                            .onStatus(1, curPostNumber + " " +
                                    fragment.getContext().getResources().getString(R.string.post_page_post));
                } else if (PersonalPostFragment.getDataFetcher(fragment).getRefreshCount() >= 2) {
                    PersonalPostFragment.getStatusListener(fragment)
                            .onStatus(1, curPostNumber + " " +
                                    fragment.getContext().getResources().getString(R.string.post_page_posts));
                }
                countShown = true;
            }
        }
        // An empty adapter, including after a failed first load, turns pull-to-refresh off and
        // shows the empty state, so a retry then goes through the blank view's listener.
        boolean empty = this.fragment.adapter.getItemCount() <= 0;
        if (empty) {
            PersonalPostFragment.getSwipeRefreshLayout(this.fragment).setEnabled(false);
            PersonalPostFragment.updateEmptyState(this.fragment, false);
        } else {
            SwipeRefreshLayout layout = PersonalPostFragment.getSwipeRefreshLayout(this.fragment);
            layout.setEnabled(!this.fragment.isRefreshBlocked());
            this.fragment.errorContainer.setVisibility(View.GONE);
            PersonalPostFragment.getErrorBlankView(this.fragment).setVisibility(View.GONE);
            // The create entries an earlier empty load showed give way to the posts.
            PersonalPostFragment.getPostLayout(this.fragment).setVisibility(View.GONE);
            PersonalPostFragment.getLoadingView(this.fragment).setVisibility(View.GONE);
        }
    }
}
