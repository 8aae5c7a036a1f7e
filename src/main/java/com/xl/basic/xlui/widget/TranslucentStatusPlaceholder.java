package com.xl.basic.xlui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An empty view as tall as the status bar, placed above a screen's content that is drawn under a
 * translucent status bar; its own layout height is ignored.
 */
public class TranslucentStatusPlaceholder extends View {

    public TranslucentStatusPlaceholder(Context context) {
        super(context);
    }

    public TranslucentStatusPlaceholder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslucentStatusPlaceholder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getStatusBarHeight(getContext()));
    }
}
