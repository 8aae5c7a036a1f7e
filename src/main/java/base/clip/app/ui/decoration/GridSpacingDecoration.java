package base.clip.app.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid: horizontalSpacing between columns and at the left and
 * right edges, verticalSpacing between rows.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public static class Config {
        public int spanCount = 1;
        public int horizontalSpacing;
        public int verticalSpacing;
    }

    private final Config config;

    public GridSpacingDecoration(Config config) {
        this.config = config;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int span = Math.max(1, config.spanCount);
        int column = position % span;
        // Column c gets (span - c)/span of the gap on its left and (c + 1)/span on its right, so
        // every cell keeps the same width and the outer edges get a whole gap.
        outRect.left = config.horizontalSpacing - column * config.horizontalSpacing / span;
        outRect.right = (column + 1) * config.horizontalSpacing / span;
        outRect.top = position >= span ? config.verticalSpacing : 0;
    }
}
