package app.ui.tip;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import common.util.CommonUtils;

/**
 * A short guide text in a dark bubble beside a view (coin and video-tab tips, the delayed coin
 * toast of AppUtils). The type places the bubble's arrow: 6 near the start, 7 near the end, any
 * other centred. A tap dismisses it; callers also dismiss it after a few seconds.
 */
public class GuideTip extends PopupWindow {

    public static final int TYPE_ARROW_START = 6;
    public static final int TYPE_ARROW_END = 7;

    /** The text and whether the bubble points at its view. */
    public static class TipConfig {
        public final CharSequence text;
        public boolean showArrow;

        public TipConfig(CharSequence text) {
            this.text = text == null ? "" : text;
        }
    }

    public final Context context;
    public final TipConfig config;
    public final int type;
    public TextView textView;
    public View arrowView;

    public GuideTip(Context context, TipConfig config, int type) {
        super(context);
        this.context = context;
        this.config = config;
        this.type = type;
    }

    /** A tip without text: the bubble and its arrow point at the view. */
    public GuideTip(Context context, int type) {
        this(context, new TipConfig(""), type);
        config.showArrow = true;
    }

    /** Builds the bubble; show calls it when the caller did not. */
    public void prepare() {
        if (textView != null) {
            return;
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        textView = new TextView(context);
        textView.setText(config.text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padH = CommonUtils.dpToPx(context, 12);
        int padV = CommonUtils.dpToPx(context, 8);
        textView.setPadding(padH, padV, padH, padV);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(0xE6000000);
        bubble.setCornerRadius(CommonUtils.dpToPx(context, 6));
        textView.setBackground(bubble);
        root.addView(textView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int arrow = CommonUtils.dpToPx(context, 8);
        Path path = new Path();
        path.moveTo(0, arrow / 2f);
        path.lineTo(arrow, arrow / 2f);
        path.lineTo(arrow / 2f, 0);
        path.close();
        ShapeDrawable triangle = new ShapeDrawable(new PathShape(path, arrow, arrow / 2f));
        triangle.getPaint().setColor(0xE6000000);
        arrowView = new View(context);
        arrowView.setBackground(triangle);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrow, arrow / 2);
        arrowParams.gravity = type == TYPE_ARROW_START ? Gravity.START
                : type == TYPE_ARROW_END ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        int side = CommonUtils.dpToPx(context, 16);
        arrowParams.setMarginStart(side);
        arrowParams.setMarginEnd(side);
        arrowView.setVisibility(config.showArrow ? View.VISIBLE : View.GONE);
        root.addView(arrowView, 0, arrowParams);

        root.setOnClickListener(v -> dismiss());
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
        setOutsideTouchable(true);
    }

    /** Under view, moved by xOff and yOff. */
    public void showAtOffset(View view, int xOff, int yOff) {
        showAtGravity(view, xOff, yOff, Gravity.TOP | Gravity.START, 0);
    }

    /**
     * Under view, moved by xOff and yOff, aligned by gravity (Gravity.LEFT is 3); extraYOff is
     * added to yOff. Nothing is shown for a finishing or destroyed activity.
     */
    public void showAtGravity(View view, int xOff, int yOff, int gravity, int extraYOff) {
        if (view == null || !canShow()) {
            return;
        }
        prepare();
        showAsDropDown(view, xOff, yOff + extraYOff, gravity);
    }

    public boolean canShow() {
        return context != null && !(context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()));
    }

    // Other names callers use for prepare and showAtGravity.
    public void build() {
        prepare();
    }

    public void showAtView(View view, int xOff, int yOff, int gravity, int extraYOff) {
        showAtGravity(view, xOff, yOff, gravity, extraYOff);
    }
}
