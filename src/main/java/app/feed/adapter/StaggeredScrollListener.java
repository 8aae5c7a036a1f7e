/*
 * Relays scroll events for a staggered-grid feed to its fragment. Each scroll reports the last
 * visible item, and settling to idle triggers the first-item visibility check.
 */
package app.feed.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class StaggeredScrollListener extends RecyclerView.OnScrollListener {

    public final HomeFeedFragment owner;

    public StaggeredScrollListener(final HomeFeedFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            HomeFeedFragment.callCheckFirstItemVisible(owner);
        }

        // Fails with ClassCastException unless owner.layoutManager is a
        // StaggeredGridLayoutManager, and runs on every state change, not only idle.
        final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) owner.layoutManager;
        layoutManager.invalidateSpanAssignments();
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        HomeFeedFragment.callReportLastVisibleItem(owner);

        if (dy > 0) HomeFeedFragment.noOp(owner);
    }
}
