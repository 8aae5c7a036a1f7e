/*
 * Deprecated image view that sizes one edge from the other by ratio, taken as width over height
 * and 16:9 by default. The height is derived from the incoming width unless widthFollowsHeight is
 * set, in which case the width is derived from the incoming height.
 */
package com.brinelin.clipstatusvideo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

@Deprecated
public class CustomRatioImageView extends AppCompatImageView {
    public float ratio = 16f / 9;

    public boolean widthFollowsHeight = false;

    public CustomRatioImageView(Context context) {
        this(context, null);
    }

    public CustomRatioImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of the incoming spec is used, and the derived edge is forced EXACTLY; a
        // width of 720 gives a height of (int)(720 / 1.7777778 + 0.5) = 405.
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

    public void setWidthFollowsHeight(boolean followsHeight) {
        widthFollowsHeight = followsHeight;
    }
}
