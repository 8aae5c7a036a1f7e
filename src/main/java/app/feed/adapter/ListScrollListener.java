package app.feed.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Forwards scroll events to the owner's data cache, then reports item visibility.
 */
public class ListScrollListener extends RecyclerView.OnScrollListener {

    public final HomeFeedFragment owner;

    public ListScrollListener(final HomeFeedFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        final DataCache dataCache = HomeFeedFragment.getDataCache(this.owner);
        dataCache.onScrollStateChanged(recyclerView, newState);

        // First-item visibility is checked only once scrolling settles.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            HomeFeedFragment.checkFirstItemVisibleOf(owner);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        final DataCache dataCache = HomeFeedFragment.getDataCache(this.owner);

        dataCache.onScrolled(recyclerView, dx, dy);
        HomeFeedFragment.reportLastVisibleItemOf(owner);

        // Positive dy means scrolling toward later items; upward moves skip this.
        if (dy > 0) HomeFeedFragment.emptyHook(owner);
    }

}
