/*
 * Pager whose swiping can be switched off with setCanScroll; when off, it neither intercepts nor
 * handles touches, so they go to parents or children. canScroll lets an outer pager treat a hidden
 * or disabled inner ViewPagerEx as not scrollable, so the outer one takes the drag. Errors thrown
 * inside the pager's own touch handling are swallowed.
 */
package com.xl.basic.xlui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 适配嵌套ViewPager
 */
public class ViewPagerEx extends ViewPager {
    public boolean scrollEnabled = true;

    public ViewPagerEx(Context context) {
        super(context);
    }

    public ViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // ViewPager checks children through this method recursively, so hidden views at any depth
        // are skipped when deciding whether a child scrolls first.
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        // 子控件是ViewPagerEx且不可滚动时不处理
        if (v instanceof ViewPagerEx && !((ViewPagerEx) v).isCanScroll()) {
            return false;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    /**
     * viewPager是否可以滚动
     *
     * @return true:可以滚动
     */
    public boolean isCanScroll() {
        return scrollEnabled;
    }

    /**
     * 设置成是否可以滚动
     *
     * @param enabled true:可以滚动
     */
    public void setCanScroll(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isCanScroll()) {
            try {
                return super.onInterceptTouchEvent(event);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isCanScroll()) {
            try {
                return super.onTouchEvent(event);
            } catch (Exception e) {
                // 忽略滑动处理中的异常，视为已消费
                return true;
            }
        }
        // Returning false when disabled lets the event bubble up to the parent.
        return false;
    }
}
