/*
 * Forwards every scroll state change and scroll delta of a list to the fragment's ad show tracker.
 * When a scroll callback reports no movement, it also resets the adapter's scroll.
 */
package app.magic.listeners;

import androidx.recyclerview.widget.RecyclerView;

public class MagicListScrollListener extends RecyclerView.OnScrollListener {

    public final MagicStatusFragment fragment;

    public MagicListScrollListener(MagicStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        MagicStatusFragment.getAdShowTracker(fragment).onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        MagicStatusFragment.getAdShowTracker(fragment).onScrolled(recyclerView, dx, dy);

        // RecyclerView also calls onScrolled with both deltas 0 after a layout pass, and such
        // calls reset the adapter to 0.
        if (dx == 0 && dy == 0) {
            MagicStatusFragment.getAdapter(fragment).resetScroll(0);
        }
    }
}
