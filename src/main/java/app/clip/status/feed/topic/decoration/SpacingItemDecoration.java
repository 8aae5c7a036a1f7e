/*
 * Puts an equal gap around every card of a RecyclerView, sized in density pixels.
 */
package app.clip.status.feed.topic.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The gap between the cards of the two-column home grid: 4dp around each card.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public SpacingItemDecoration(Context context) {
        // 4dp is converted to pixels and rounded; at density 2.75 this gives 11px.
        spacing = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Each side gets the same inset, so neighbouring cards sit twice the spacing apart while
        // edge cards are inset once.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
