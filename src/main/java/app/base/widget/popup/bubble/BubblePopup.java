package app.base.widget.popup.bubble;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small bubble with one line of text shown under a view (the message reminder under the
 * message bell). A tap on it runs onPopupClick.
 */
public class BubblePopup {
    public final PopupWindow window;
    public final TextView textView;
    public final int style;
    public PopupClickListener onPopupClick;

    public BubblePopup(Activity activity, Builder builder, int style) {
        this.style = style;
        textView = new TextView(activity);
        textView.setText(builder.text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(12);
        int pad = Math.round(8 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(0xFFFF5722);
        bubble.setCornerRadius(pad * 2);
        textView.setBackground(bubble);
        textView.setOnClickListener(v -> {
            if (onPopupClick != null) {
                onPopupClick.onClick();
            }
        });
        window = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(builder.outsideTouchable);
        window.setFocusable(builder.dismissWhenTouchOutside);
    }

    /** Shows the bubble below anchor, moved by the offsets (px); gravity as for showAsDropDown. */
    public void show(View anchor, int xOff, int yOff, int gravity) {
        if (anchor.getWindowToken() == null) {
            return;
        }
        window.showAsDropDown(anchor, xOff, yOff, gravity);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }

    /** What a tap on the bubble does. */
    public interface PopupClickListener {
        void onClick();
    }

    /** The bubble's text and how it reacts to touches outside it. */
    public static class Builder {
        public final String text;
        public boolean outsideTouchable = true;
        public boolean dismissWhenTouchOutside = true;

        public Builder(String text) {
            this.text = text;
        }
    }
}
