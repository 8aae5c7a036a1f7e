/*
 * Coordinates a nested horizontal list with a parent that scrolls. When the interception flag is
 * on, onInterceptTouchEvent tells the parent not to steal the gesture until the finger has moved
 * past the touch slop. After that it lets the parent take over only if the move is not clearly
 * horizontal. The slop is read once in every constructor, and the down position stored in lastX
 * and lastY is the origin for each later move. With the flag off, the parent is always released
 * and RecyclerView's default interception runs.
 */
package com.xl.basic.xlui.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import common.log.LogUtil;

/**
 * 处理上下和左右滑动冲突
 */
public class HorizontalRecyclerView extends RecyclerView {
    /**
     * System touch slop in pixels, scaled for the screen; moves shorter than this on both axes are
     * not yet treated as a scroll.
     */
    public int mTouchSlop;
    public boolean interceptTouchEvent = false;
    public float lastX = 0, lastY = 0;


    public HorizontalRecyclerView(@NonNull Context context) {
        super(context);
        initTouchSlop2(context);
    }

    public HorizontalRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop2(context);
    }

    public HorizontalRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop2(context);
    }

    public final void initTouchSlop2(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LogUtil.log("initTouchSlop() mTouchSlop=").append(mTouchSlop).toString();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        // With the feature off or no parent, any earlier disallow request is released so the
        // parent behaves normally.
        if (parent == null || !interceptTouchEvent) {
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
            // 拦截相应的操作交给父父类super来处理，达到默认的效果
            return super.onInterceptTouchEvent(ev);
        }

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Distances in ACTION_MOVE are measured from this down point, not from the
                // previous move.
                lastX = (int) ev.getX();
                lastY = (int) ev.getY();
                // 禁止父布局拦截
                parent.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float childX = ev.getX();
                float childY = ev.getY();

                // These are absolute offsets from the down point. Example: dx 30 and dy 10 give 30
                // > 20, so the parent stays blocked; dx 30 and dy 20 give 30 > 40 false, so the
                // parent may intercept for its own scroll.
                float dx = Math.abs(childX - lastX);
                float dy = Math.abs(childY - lastY);
                // x、y方向的位移都未达到最小滑动距离时，继续禁止父布局拦截
                if (dx < mTouchSlop && dy < mTouchSlop) {
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                }

                // 横向位移明显大于纵向时父布局不拦截
                parent.requestDisallowInterceptTouchEvent(dx > dy * 2);

                break;

            default:
                break;
        }

        // 拦截相应的操作交给父父类super来处理，达到默认的效果
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * Only when this is true do the slop and direction rules run; the default false keeps plain
     * RecyclerView behaviour.
     */
    public void setIsInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }

}
