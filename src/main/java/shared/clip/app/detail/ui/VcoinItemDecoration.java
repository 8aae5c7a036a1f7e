/*
 * Reserves a gap below each row except the last adapter item, and paints that gap in the divider
 * colour. getItemOffsets makes the space and onDraw fills it for each attached child. Both use the
 * same last-item test; if they disagreed, a line would cover content or a gap would stay blank.
 */
package shared.clip.app.detail.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.clip.status.video.R;

/**
 * A one-pixel divider under every row of the coin-rule table but the last.
 */
public class VcoinItemDecoration extends RecyclerView.ItemDecoration {
    public final Paint paint = new Paint();
    /**
     * The gap and the line are both measured in raw pixels, not dp.
     */
    public final int height = 1;

    public VcoinItemDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.commonui_divider_line_color));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        boolean last = position == state.getItemCount() - 1;
        outRect.set(0, 0, 0, last ? 0 : height);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            // Drawn from the child's bottom edge down into the reserved gap, across the child's
            // width.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, paint);
        }
    }
}
