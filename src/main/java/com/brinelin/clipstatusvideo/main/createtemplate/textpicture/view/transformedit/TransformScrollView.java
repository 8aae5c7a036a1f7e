/*
 * A ScrollView that stops taking touches while the text overlay is being dragged. Each constructor
 * creates a ScrollTouchHandler tied to this view, returned by getDragViewListener.
 * TransformEditText reads that handler's scrollView to set dragging on press and clear it on
 * release.
 */
package com.brinelin.clipstatusvideo.main.createtemplate.textpicture.view.transformedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import template.ui.text.ScrollTouchHandler;

public class TransformScrollView extends ScrollView {

    public boolean dragging = false;
    public TransformEditText.EditTextScrollListener dragListener;

    public TransformScrollView(Context context) {
        super(context);
        dragListener = new ScrollTouchHandler(this);
    }

    public TransformScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragListener = new ScrollTouchHandler(this);
    }

    public TransformScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragListener = new ScrollTouchHandler(this);
    }

    public static boolean setDragging(TransformScrollView scrollView, boolean b) {
        scrollView.dragging = b;
        return b;
    }

    /**
     * While dragging, this never intercepts, so the child keeps the gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragging) return false;
        return super.onInterceptTouchEvent(ev);
    }

    public TransformEditText.EditTextScrollListener getDragViewListener() {
        return dragListener;
    }
}
