/*
 * Builds a PopupWindow whose content is one styled TextView. showOnTop places it above an anchor
 * and posts autoDismiss. The dismiss listener removes that posted callback, so a bubble closed
 * early by a tap leaves no pending dismiss.
 */
package app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinelin.clip.status.video.R;

/**
 * A one-line bubble over a button of the detail page, closing on a tap or after a few seconds.
 * The kinds (share, download, coins) differ by their text.
 */
public class BubbleTip extends PopupWindow {
    public static final long SHOW_MILLIS = 3000L;

    public final TextView textView;
    /**
     * Kept as one Runnable instance so that removeCallbacks in the dismiss listener matches the
     * one that postDelayed queued.
     */
    public final Runnable autoDismiss = this::dismiss;

    public BubbleTip(Context context, int textRes) {
        super(context);
        textView = new TextView(context);
        textView.setText(textRes);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        // 8 dp in pixels: at density 2.0 this gives 16 px side padding, 8 px top and bottom
        // padding, and a 16 px corner radius.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(context.getResources().getColor(R.color.colorAccent));
        background.setCornerRadius(padding);
        textView.setBackground(background);
        textView.setOnClickListener(v -> dismiss());
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setOnDismissListener(() -> textView.removeCallbacks(autoDismiss));
    }

    /** Shows the bubble centred over anchor, when anchor is on screen. */
    public void showOnTop(View anchor) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Centres the bubble: an anchor 100 px wide and a bubble 60 px wide give x = 20. The y
        // offset lifts the drop-down by both heights, so the bubble sits just above the anchor.
        int x = (anchor.getWidth() - textView.getMeasuredWidth()) / 2;
        int y = -(anchor.getHeight() + textView.getMeasuredHeight());
        showAsDropDown(anchor, x, y);
        textView.postDelayed(autoDismiss, SHOW_MILLIS);
    }
}
