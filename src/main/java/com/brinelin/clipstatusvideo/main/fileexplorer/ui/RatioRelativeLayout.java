/*
 * Derives one side of the layout from the other through ratio, taken as width over height. When
 * heightBased is set, the width comes from the incoming height; otherwise the height comes from
 * the incoming width. Both fields are read on every measure pass.
 */
package com.brinelin.clipstatusvideo.main.fileexplorer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RatioRelativeLayout extends RelativeLayout {

    public float ratio = 1f;
    public boolean heightBased;

    public RatioRelativeLayout(Context context) {
        super(context);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightBased) {
            // The derived side is made EXACTLY, and +0.5f rounds it: a height of 200 with ratio
            // 1.5 gives a width of 300.
            super.onMeasure(View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(heightMeasureSpec) * ratio + 0.5f), View.MeasureSpec.EXACTLY), heightMeasureSpec);
        }else {
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(widthMeasureSpec) / ratio + 0.5f), View.MeasureSpec.EXACTLY));
        }
    }
}
