/*
 * Frame layout that derives one edge from the other by ratio, taken as width over height and 16:9
 * by default. widthFollowsHeight has no setter and starts false; when true, the width comes from
 * the height.
 */
package com.brinelin.clipstatusvideo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RatioFrameLayout extends FrameLayout {
    public boolean widthFollowsHeight;

    public float ratio = 16 / 9f;

    public RatioFrameLayout(@NonNull Context context) {
        super(context);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The derived edge is forced EXACTLY from only the spec's size, so an UNSPECIFIED spec of
        // size 0 gives 0; a height of 405 gives a width of (int)(405 * 1.7777778 + 0.5) = 720.
        if (widthFollowsHeight) {
            super.onMeasure(
                    View.MeasureSpec.makeMeasureSpec(
                            (int) (MeasureSpec.getSize(heightMeasureSpec) * ratio + 0.5f),
                            MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        } else {
            super.onMeasure(
                    widthMeasureSpec,
                    View.MeasureSpec.makeMeasureSpec(
                            (int) (MeasureSpec.getSize(widthMeasureSpec) / ratio + 0.5f),
                            MeasureSpec.EXACTLY));
        }
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
