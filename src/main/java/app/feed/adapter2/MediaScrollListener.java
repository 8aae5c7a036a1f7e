/*
 * Passes RecyclerView scroll events on to every attached BaseHolder, both while the list moves and
 * once more when it stops. The adapter given to the constructor is not stored.
 */
package app.feed.adapter2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.ad.holder.BaseHolder;

public class MediaScrollListener extends RecyclerView.OnScrollListener {

    public MediaScrollListener(MediaPostAdapter adapter) {
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // Reaching idle runs one more pass so holders see the list's final resting position.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            loadVisibleHolders(recyclerView);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        loadVisibleHolders(recyclerView);
    }

    // Tells every attached holder that the list has moved
    public final void loadVisibleHolders(RecyclerView recyclerView) {
        // Only children attached at this moment are visited; holders of other types fail the
        // instanceof check and are skipped.
        int childCount = recyclerView.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childView = recyclerView.getChildAt(index);
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
            if (viewHolder instanceof BaseHolder) {
                BaseHolder baseHolder = (BaseHolder) viewHolder;
                baseHolder.onRecyclerScrolled(recyclerView);
            }
        }
    }
}
