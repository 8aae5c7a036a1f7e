/*
 * Aspect-ratio frame layout that adds simpler setters for the ratio and fixed edge, and writes
 * width or height straight into its current layout params.
 */
package com.brinelin.clipstatusvideo.main.magic.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.xl.basic.xlui.widget.AspectRatioFrameLayout;

public class MagicRatioVideoContainerView extends AspectRatioFrameLayout {

    public MagicRatioVideoContainerView(Context context) {
        super(context);
    }

    public MagicRatioVideoContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicRatioVideoContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWidthFollowsHeight(boolean widthFollowsHeight) {
        // Maps true to edge 1 and false to edge 0 of the base class.
        setFixedEdge(widthFollowsHeight ? 1 : 0);
    }

    public void setRatio(float ratio) {
        setAspectRatio(ratio);
    }

    public void setHeight(int height) {
        // Edits the existing LayoutParams object in place, so the new size applies at the next
        // layout pass.
        getLayoutParams().height = height;
    }

    public void setWidth(int width) {
        getLayoutParams().width = width;
    }
}
