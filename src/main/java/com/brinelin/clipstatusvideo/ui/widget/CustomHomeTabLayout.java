/*
 * Extends the material TabLayout for the home screen with styling for custom tab views and a guard
 * on ViewPager binding. TabSelectionStyler is registered as a tab-selection listener. Selecting a
 * tab moves the ViewPager to it and enlarges, bolds and marks the tab, while unselecting restores
 * the small plain look. Both paths re-measure the tab's parent so its width follows the changed
 * text. The layout mirrors MODE_FIXED in fixedMode, which each constructor and setTabMode set, and
 * the setupWithViewPager overloads refuse to run unless it is true.
 */
package com.brinelin.clipstatusvideo.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import analytics.AppUtils;

import com.brinelin.clip.status.video.R;
import com.google.android.material.tabs.TabLayout;

public class CustomHomeTabLayout extends TabLayout {
    /**
     * Expects every tab to carry a custom view with a TextView of id tab_text and an ImageView of
     * id tab_indicate; a tab without a custom view fails at the first lookup.
     */
    public static class TabSelectionStyler implements TabLayout.OnTabSelectedListener {
        public ViewPager viewPager;

        public TabSelectionStyler(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            final int index = tab.getPosition();
            // Moves the pager only when it is not already on this page, so a selection caused by
            // the pager itself does not start a second scroll.
            if (viewPager.getCurrentItem() != index) {
                viewPager.setCurrentItem(index, true);
            }

            final View tabLayout = tab.getCustomView();
            TextView tabTextView = ((TextView) tabLayout.findViewById(R.id.tab_text));

            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            // Titles of 16 characters or more become a single-line marquee with the largest repeat
            // count; marquee text only scrolls while the view is focused or selected, hence the
            // focusable flags, and a 15-character title takes the other branch.
            if (tabTextView.getText().toString().length() >= 16) {
                tabTextView.setMarqueeRepeatLimit(Integer.MAX_VALUE);
                tabTextView.setFocusable(true);
                tabTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                tabTextView.setSingleLine();
                tabTextView.setFocusableInTouchMode(true);
                tabTextView.setHorizontallyScrolling(true);
            } else {
                if (tabLayout.getParent() instanceof View) {
                    final View parent = (View) tabLayout.getParent();
                    if (parent.getLayoutParams() != null) {
                        int width = AppUtils.getScreenWidth(parent.getContext());
                        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
                        parent.measure(widthSpec, 0);
                        width = parent.getMeasuredWidth();
                        parent.getLayoutParams().width = width;
                        parent.requestLayout();
                    }
                }
            }

            // Measures the tab's parent against an AT_MOST spec of the screen width and no height
            // limit (a spec of 0 is UNSPECIFIED), then pins its layout width to the measured
            // result so the tab fits the larger bold text.
            if (tabLayout.getParent() instanceof View) {
                final View parent = (View) tabLayout.getParent();
                if (parent.getLayoutParams() != null) {
                    int width = AppUtils.getScreenWidth(parent.getContext());
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
                    parent.measure(widthSpec, 0);
                    width = parent.getMeasuredWidth();
                    parent.getLayoutParams().width = width;
                    parent.requestLayout();
                }
            }

            ((ImageView) tabLayout.findViewById(R.id.tab_indicate)).setVisibility(View.VISIBLE);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

            final View tabLayout = tab.getCustomView();

            TextView tabTextView = ((TextView) tabLayout.findViewById(R.id.tab_text));
            // A bare float size is in sp, so this is 14sp against 18sp when selected; END
            // ellipsizing replaces any marquee set during selection.
            tabTextView.setTextSize(14);
            tabTextView.setEllipsize(TextUtils.TruncateAt.END);
            tabTextView.setSingleLine();
            tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            // Re-measures the parent so the tab shrinks back to the smaller text; the indicator is
            // then hidden with INVISIBLE, so it keeps its space.
            if (tabLayout.getParent() instanceof View) {
                final View parent = (View) tabLayout.getParent();
                if (parent.getLayoutParams() != null) {
                    int width = AppUtils.getScreenWidth(parent.getContext());
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
                    parent.measure(widthSpec, 0);
                    width = parent.getMeasuredWidth();
                    parent.getLayoutParams().width = width;
                    parent.requestLayout();
                }
            }

            ((ImageView) tabLayout.findViewById(R.id.tab_indicate)).setVisibility(View.INVISIBLE);

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    /**
     * Only stores the tab layout; all three page-change callbacks are empty.
     */
    public static class TabLayoutPageListener implements ViewPager.OnPageChangeListener {
        public CustomHomeTabLayout tabLayout;

        public TabLayoutPageListener(CustomHomeTabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }


    /**
     * True while the tab mode is MODE_FIXED; both setupWithViewPager overloads check it.
     */
    public boolean fixedMode = false;
    public boolean bindViewPager = true;

    public CustomHomeTabLayout(Context context) {
        super(context);
        updateFixedMode();
    }

    public CustomHomeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateFixedMode();
    }

    public CustomHomeTabLayout(Context context, AttributeSet attrs) {
        // The two-argument constructor passes the material tabStyle attribute as the default
        // style.
        super(context, attrs, com.google.android.material.R.attr.tabStyle);
        updateFixedMode();
    }

    /**
     * Adds count tabs titled from the adapter's getPageTitle for positions 0 to count-1, adding
     * nothing when the pager or its adapter is null; count is not checked against the adapter's
     * page count.
     */
    public void addTab(int count, ViewPager pager) {
        if (pager == null || pager.getAdapter() == null) {
            return;
        }

        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = newTab();
            tab.setText(pager.getAdapter().getPageTitle(i));
            addTab(tab);
        }
    }

    /**
     * Same null guard as addTab, but the adapter is only checked, not read, and the tabs get no
     * text.
     */
    public void addTabWithoutTitle(int count, ViewPager pager) {
        if (pager == null || pager.getAdapter() == null) {
            return;
        }

        for (int i = 0; i < count; i++) {
            addTab(newTab());
        }
    }

    public final void updateFixedMode() {
        fixedMode = getTabMode() == MODE_FIXED;
    }

    /**
     * The first child is the container holding the tab views, so this returns the left edge of tab
     * index in it, or 0 when there are no children or index is past the last tab.
     */
    public int getItemLeft(int index) {
        if (getChildCount() > 0) {
            final ViewGroup root = (ViewGroup) getChildAt(0);
            if (index < root.getChildCount()) {
                return root.getChildAt(index).getLeft();
            }
        }
        return 0;
    }

    public void setBindViewPager(boolean bindViewPager) {
        this.bindViewPager = bindViewPager;
    }

    @Override
    public void setTabMode(int mode) {
        // super.setTabMode runs only on a real change, but fixedMode is refreshed either way.
        if (mode != getTabMode()) {
            super.setTabMode(mode);
        }

        fixedMode = mode == MODE_FIXED;
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        // Throws for any mode other than MODE_FIXED; otherwise delegates with autoRefresh true.
        if (!fixedMode) {
            throw new IllegalArgumentException("You cannot use this method When mode is " +
                    "MODE_SCROLLABLE.");
        }
        setupWithViewPager(viewPager, true);
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager, boolean autoRefresh) {
        if (!fixedMode) {
            throw new IllegalArgumentException("You cannot use this method When mode is " +
                    "MODE_SCROLLABLE.");
        }
        super.setupWithViewPager(viewPager, autoRefresh);
    }
}
