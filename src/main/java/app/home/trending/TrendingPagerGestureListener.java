/*
 * Maps a single tap's x coordinate onto the pager's non-decor children and clicks the first one
 * whose span holds it.
 */
package app.home.trending;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Watches the trending pager's touches: a tap on a page clicks the page shown.
 */
public class TrendingPagerGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final ViewPager pager;

    public TrendingPagerGestureListener(ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();
            // Child bounds are in scrolled content coordinates, so subtracting scrollX gives their
            // on-screen span, with the left edge inclusive and the right exclusive.
            if (!lp.isDecor && child.getLeft() - pager.getScrollX() <= e.getX()
                    && e.getX() < child.getRight() - pager.getScrollX()) {
                return child.performClick();
            }
        }
        // No page lies under the tap, so it is not consumed.
        return false;
    }
}
