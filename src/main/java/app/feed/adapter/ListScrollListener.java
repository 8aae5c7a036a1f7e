/*
 * Forwards RecyclerView scroll events from a home feed fragment to its ItemVisibilityScroller. It
 * then asks the fragment to report the last visible item on every scroll, and to check the first
 * visible item once scrolling stops.
 */
package app.feed.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.home.feed.scroll.ItemVisibilityScroller;

public class ListScrollListener extends RecyclerView.OnScrollListener {

    public final HomeFeedFragment owner;

    public ListScrollListener(final HomeFeedFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        final ItemVisibilityScroller dataCache = HomeFeedFragment.getDataCache(this.owner);
        dataCache.onScrollStateChanged(recyclerView, newState);

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            HomeFeedFragment.callCheckFirstItemVisible(owner);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        final ItemVisibilityScroller dataCache = HomeFeedFragment.getDataCache(this.owner);

        dataCache.onScrolled(recyclerView, dx, dy);
        HomeFeedFragment.callReportLastVisibleItem(owner);

        // A positive dy means the list moved toward later items, so noOp is invoked only on
        // downward scrolls.
        if (dy > 0) HomeFeedFragment.noOp(owner);
    }

}
