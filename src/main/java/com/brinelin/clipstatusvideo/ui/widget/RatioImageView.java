/*
 * Image view that derives one edge from the other by ratio, taken as width over height and 16:9 by
 * default. The height comes from the width unless setWidthFollowsHeight(true) is called.
 */
package com.brinelin.clipstatusvideo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class RatioImageView extends AppCompatImageView {
    public float ratio = 16f / 9;

    public boolean widthFollowsHeight = false;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context,
                          @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the spec's size is used, and the derived edge is forced EXACTLY; a height of 405
        // yields a width of (int)(405 * 1.7777778 + 0.5) = 720, and a width of 720 yields a height
        // of 405.
        if (widthFollowsHeight) {
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(
                    (int) (MeasureSpec.getSize(heightMeasureSpec) * ratio + 0.5f),
                    MeasureSpec.EXACTLY), heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                    (int) (MeasureSpec.getSize(widthMeasureSpec) / ratio + 0.5f),
                    MeasureSpec.EXACTLY));
        }
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setWidthFollowsHeight(boolean followsHeight) {
        widthFollowsHeight = followsHeight;
    }

    /**
     * Edits the current layout params in place without requesting a layout; the view must already
     * have params.
     */
    public void setWidth(int width) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
    }
}
