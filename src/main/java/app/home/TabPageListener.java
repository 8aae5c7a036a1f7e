/*
 * Keeps HomeFragment's category tabs and pages in step when the ViewPager settles on a page.
 * HomeFragment attaches it in onCreateView after pagerAdapter is set. The tab is selected only
 * while the layout's bindViewPager flag is on, and the page callback reaches only fragments that
 * are PageFragment instances.
 */
package app.home;

import androidx.fragment.app.Fragment;

import app.feed.adapter.PageFragment;

import com.brinelin.clipstatusvideo.ui.widget.CustomHomeTabLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * Selects the tab of the shown page and notifies the selected page fragment.
 */
public class TabPageListener extends CustomHomeTabLayout.TabLayoutPageListener {

    public final HomeFragment home;

    public TabPageListener(HomeFragment homeFragment, CustomHomeTabLayout tabLayout) {
        super(tabLayout);
        home = homeFragment;
    }

    @Override
    public void onPageSelected(int position) {
        // Skipped while the tab layout is not bound to the pager.
        if (tabLayout != null && tabLayout.bindViewPager) {
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            if (tab != null) {
                tab.select();
            }
        }

        HomeTabAdapter tabAdapter = HomeFragment.getPagerAdapter(home);
        // Reached through HomeFragment's static accessor; getItem supplies the fragment at this
        // position.
        Fragment fragment = tabAdapter.getItem(position);
        if (fragment instanceof PageFragment) {
            PageFragment pageFragment = (PageFragment) fragment;
            pageFragment.onPageSelected(position);
        }
    }
}
