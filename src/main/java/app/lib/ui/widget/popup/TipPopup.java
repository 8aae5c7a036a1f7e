package app.lib.ui.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small dark bubble with a line of text, shown next to a view (the Me tab's edit-profile tip).
 * It stays until dismissed; with dismissOnTouch a tap outside closes it too.
 */
public class TipPopup extends PopupWindow {

    /** Shows the bubble below the anchor (the other value shows it above). */
    public static final int BELOW = 1;

    public static class Builder {
        public final CharSequence text;
        public boolean dismissOnTouch = true;

        public Builder(CharSequence text) {
            this.text = text;
        }
    }

    public final Context context;
    public final Builder builder;
    public final int style;
    public TextView textView;

    public TipPopup(Context context, Builder builder, int style) {
        super(context);
        this.context = context;
        this.builder = builder;
        this.style = style;
    }

    /** Builds the bubble and measures it, so showAt can place it. */
    public void prepare() {
        float density = context.getResources().getDisplayMetrics().density;
        textView = new TextView(context);
        textView.setText(builder.text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = Math.round(10 * density);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(0xCC000000);
        bubble.setCornerRadius(6 * density);
        textView.setBackground(bubble);
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(builder.dismissOnTouch);
        setFocusable(false);
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /** Shows the bubble below (BELOW) or above the anchor, moved by the offsets in pixels. */
    public void showAt(View anchor, int offsetX, int offsetY, int gravity) {
        if (textView == null) {
            prepare();
        }
        if (anchor.getWindowToken() == null) {
            return;
        }
        int y = gravity == BELOW ? offsetY : offsetY - anchor.getHeight() - textView.getMeasuredHeight();
        showAsDropDown(anchor, offsetX, y);
    }
}
