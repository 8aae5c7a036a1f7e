/*
 * A ViewPagerEx that also feeds every touch event to a GestureDetector backed by a
 * TrendingPagerGestureListener bound to this pager. Both constructors create the detector. It only
 * observes: its return value is ignored and each event still reaches the normal pager handling.
 */
package com.brinelin.clipstatusvideo.main.viewholder.trending;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.home.trending.TrendingPagerGestureListener;

import com.xl.basic.xlui.view.ViewPagerEx;

public class HomeTrendingViewPager extends ViewPagerEx {
    public GestureDetector gestureDetector;

    public HomeTrendingViewPager(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new TrendingPagerGestureListener(this));
    }

    public HomeTrendingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new TrendingPagerGestureListener(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return super.dispatchTouchEvent(e);
    }
}
