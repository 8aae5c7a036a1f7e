/*
 * Image view for home cards whose size comes from ratio, taken as width over height and 2:3 by
 * default, either from the screen width or from the incoming width.
 */
package com.brinelin.clipstatusvideo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import analytics.AppUtils;

public class RatioHomeCardView extends AppCompatImageView {
    public float ratio = 0.666666666666667f;
    public boolean heightFixed = true;

    public RatioHomeCardView(Context context) {
        this(context, null);
    }

    public RatioHomeCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioHomeCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With heightFixed the incoming specs are ignored: the height is the screen width and the
        // width is the screen width times ratio, so a 1080-pixel screen gives 720 by 1080.
        // Otherwise the height is the incoming width divided by ratio, so 720 wide gives 1080
        // tall.
        if (heightFixed) {
            int screenWidth = AppUtils.getScreenWidth(getContext());
            super.onMeasure(
                    View.MeasureSpec.makeMeasureSpec((int) (screenWidth * ratio + 0.5f), MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY));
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

    public void setHeightFixed(boolean heightFixed) {
        this.heightFixed = heightFixed;
    }

    /**
     * Edits the existing layout params in place without requesting a layout, so the change applies
     * at the next pass; the params must already exist.
     */
    public void setWidth(int width) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
    }
}
