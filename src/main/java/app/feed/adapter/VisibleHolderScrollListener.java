/*
 * Tells each attached child holder of type BaseHolder that it is on screen. This runs after every
 * scroll step and again when scrolling stops.
 */
package app.feed.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.ad.holder.BaseHolder;

public class VisibleHolderScrollListener extends RecyclerView.OnScrollListener {

    public VisibleHolderScrollListener(BaseFeedAdapter baseFeedAdapter) {
    }

    public final void dispatchVisibleHolders(RecyclerView recyclerView) {
        // Only children currently attached to the RecyclerView are counted. A holder can be
        // notified many times during one fling, so onVisibleHolder must handle repeats.
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
            if (viewHolder instanceof BaseHolder) {
                ((BaseHolder) viewHolder).onVisibleHolder(recyclerView);
            }
        }

    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            dispatchVisibleHolders(recyclerView);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // RecyclerView also calls onScrolled with zero deltas after a layout changes the visible
        // range, so holders get notified without any user scroll.
        dispatchVisibleHolders(recyclerView);
    }
}
