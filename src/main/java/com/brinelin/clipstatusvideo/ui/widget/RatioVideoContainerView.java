/*
 * Maps the setter names used by the other ratio views onto AspectRatioFrameLayout:
 * setWidthFollowsHeight passes fixed edge 1 for true and 0 for false, and setRatio forwards to
 * setAspectRatio.
 */
package com.brinelin.clipstatusvideo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.xl.basic.xlui.widget.AspectRatioFrameLayout;

public class RatioVideoContainerView extends AspectRatioFrameLayout {

    public RatioVideoContainerView(Context ctx) {
        super(ctx);
    }

    public RatioVideoContainerView(Context ctx, AttributeSet attr) {
        super(ctx, attr);
    }

    public RatioVideoContainerView(Context ctx, AttributeSet attr, int defStyle) {
        super(ctx, attr, defStyle);
    }

    public void setWidthFollowsHeight(boolean followsHeight) {
        setFixedEdge(followsHeight ? 1 : 0);
    }

    public void setRatio(float ratio) {
        setAspectRatio(ratio);
    }

    /**
     * Both size setters edit the existing layout params in place without requesting a layout.
     */
    public void setWidth(int width) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
    }
}
