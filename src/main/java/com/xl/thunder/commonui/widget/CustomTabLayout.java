/*
 * Extends the Material TabLayout with a fixedMode flag that follows the tab mode, a bindViewPager
 * switch, and helpers that add tabs for a ViewPager. Each constructor and setTabMode set
 * fixedMode, and both setupWithViewPager overloads refuse to run unless it is true. The two nested
 * listeners sync the two sides. When a page is selected, the matching tab is selected while
 * bindViewPager is on. When a tab is selected, the pager moves to that tab's position.
 */
package com.xl.thunder.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.R;
import com.google.android.material.tabs.TabLayout;

/**
 * 扩展一些实现方法，方便外部操作
 */
public class CustomTabLayout extends TabLayout {
    /**
     * 标记TabLayout是否是FixedMode
     */
    public boolean fixedMode = false;
    /**
     * 绑定ViewPager
     */
    public boolean bindViewPager = true;

    public CustomTabLayout(Context context) {
        super(context);
        // Reads the mode the superclass settled on while it was constructed, so fixedMode matches
        // a tabMode given in XML or in the default style.
        this.updateFixedMode();
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        // Uses the Material tabStyle theme attribute as the default style, so themed tab styling
        // applies when the layout is inflated from XML.
        super(context, attrs, R.attr.tabStyle);
        this.updateFixedMode();
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.updateFixedMode();
    }

    /**
     * Selects the tab matching the selected page.
     */
    public static class PageChangeTabSyncListener implements ViewPager.OnPageChangeListener {
        public CustomTabLayout tabLayout;

        public PageChangeTabSyncListener(CustomTabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            // The null test comes first because isBindViewPager reads the field directly. While
            // bindViewPager is false, page changes no longer move the tab.
            if (tabLayout != null && isBindViewPager(tabLayout)) {
                // Update selected tab.
                Tab tab = tabLayout.getTabAt(position);
                // getTabAt gives null for a position with no tab, for example page 5 when only 3
                // tabs were added.
                if (tab != null) tab.select();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    }

    /**
     * Switches the ViewPager to the page of the selected tab.
     */
    public static class ViewPagerTabSelectedListener implements OnTabSelectedListener {
        public ViewPager viewPager;

        public ViewPagerTabSelectedListener(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void onTabSelected(Tab tab) {
            int position = tab.getPosition();
            // Skipping the current position avoids a redundant page change. The true argument
            // makes the pager scroll with animation.
            if (viewPager.getCurrentItem() != position) {
                // Update selected page.
                viewPager.setCurrentItem(position, true);
            }
        }

        @Override
        public void onTabUnselected(Tab tab) {}

        @Override
        public void onTabReselected(Tab tab) {}
    }

    /**
     * Adds size tabs, titled by the adapter's getPageTitle for indices 0 to size-1. It adds
     * nothing when the pager or its adapter is null, or when size is 0 or less.
     */
    public void addTab(int size, ViewPager viewPager) {
        if (viewPager == null || viewPager.getAdapter() == null) return;
        for (int i = 0; i < size; i++) {
            Tab tab = newTab();
            tab.setText(viewPager.getAdapter().getPageTitle(i));
            addTab(tab);
        }
    }

    /**
     * Uses the same guard as addTab, but the tabs are left without text.
     */
    public void addTabWithoutTitle(int size, ViewPager viewPager) {
        if (viewPager == null || viewPager.getAdapter() == null) return;
        for (int i = 0; i < size; i++) {
            Tab tab = newTab();
            addTab(tab);
        }
    }

    /**
     * Update fixed state
     */
    public final void updateFixedMode() {
        this.fixedMode = getTabMode() == TabLayout.MODE_FIXED;
    }

    /**
     * Set if do the bind view pager operation.
     *
     * @param bindViewPager if bind to view pager, tab and viewpager will tune synchronously.
     */
    public void setBindViewPager(boolean bindViewPager) {
        this.bindViewPager = bindViewPager;
    }

    /**
     * We only bind view pager when the tab layout is fixed mode.
     */
    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        // Scrollable mode is rejected before any binding happens.
        if (!fixedMode) {
            throw new IllegalArgumentException(
                "You cannot use this method When mode is MODE_SCROLLABLE.");
        }
        // With autoRefresh true, the superclass rebuilds the tabs when the pager's adapter content
        // changes. The two-argument overload repeats the mode check.
        this.setupWithViewPager(viewPager, true);
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager, boolean autoRefresh) {
        if (!fixedMode) {
            throw new IllegalArgumentException(
                "You cannot use this method When mode is MODE_SCROLLABLE.");
        }
        super.setupWithViewPager(viewPager, autoRefresh);
    }

    @Override
    public void setTabMode(int mode) {
        // Calls the superclass only when the mode really changes. It still sets fixedMode every
        // time, so the flag stays equal to the requested mode.
        if (mode != getTabMode()) {
            super.setTabMode(mode);
        }
        this.fixedMode = mode == TabLayout.MODE_FIXED;
    }

    /**
     * Throws on a null layout, which is why the listener checks for null before calling.
     */
    public static boolean isBindViewPager(CustomTabLayout tabLayout) {
        return tabLayout.bindViewPager;
    }
}
