/*
 * A RecyclerView that, while isInterceptTouchEvent is set, asks its parent not to intercept
 * touches once the gesture has moved more horizontally than vertically. This keeps horizontal
 * swipes with this list inside a vertically scrolling parent. The down point is stored, each move
 * updates the latest point, and the direction is judged again on every intercept call.
 */
package com.brinelin.clipstatusvideo.ui.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向（竖向范围较小）recycler解决滚动冲突
 */
public class HorizontalRecyclerView extends RecyclerView {

    /**
     * Off by default. While it is false the parent is always allowed to intercept.
     */
    public boolean isInterceptTouchEvent = false;
    public float downX = 0;
    public float downY = 0;
    public float moveX = 0;
    public float moveY = 0;

    public HorizontalRecyclerView(Context context) {
        this(context, null);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            // Resetting the move point to the down point makes both deltas zero, so every new
            // gesture starts out as not horizontal.
            moveX = downX;
            moveY = downY;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            moveX = event.getX();
            moveY = event.getY();
        }

        // The comparison is strict, e.g. dx 10 and dy 10 counts as vertical, while dx 11 and dy 10
        // counts as horizontal.
        boolean isHorizontal = Math.abs(moveX - downX) > Math.abs(moveY - downY);

        ViewParent parent = getParent();

        if (isInterceptTouchEvent && isHorizontal) {
            parent.requestDisallowInterceptTouchEvent(true);
        } else {
            parent.requestDisallowInterceptTouchEvent(false);
        }
        // Interception itself is left to RecyclerView; only the parent's permission changes.
        return super.onInterceptTouchEvent(event);
    }

    public void setIsInterceptTouchEvent(boolean b) {
        this.isInterceptTouchEvent = b;
    }
}
