/*
 * Keeps the me tab's state in step with the view pager. It records the selected index and, when
 * the page is a PageFragment, notifies it and names the current tab.
 */
package app.personal.likes;

import androidx.fragment.app.Fragment;

import app.feed.adapter.PageFragment;

import com.xl.thunder.commonui.widget.CustomTabLayout;

public class TabPageSelectListener extends CustomTabLayout.PageChangeTabSyncListener {

    public final MeTabFragment fragment;

    public TabPageSelectListener(MeTabFragment meTabFragment, CustomTabLayout tabLayout) {
        super(tabLayout);

        fragment = meTabFragment;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Stored before the fragment lookup so the index is updated even for pages that are not
        // PageFragments.
        fragment.currentTabIndex = position;

        Fragment f = fragment.pagerAdapter.getItem(position);
        if (f instanceof PageFragment) {
            ((PageFragment) f).onPageSelected(position);
            // Positions 0, 1 and 2 map to download, post and like; any other position leaves
            // currentTab as it was.
            if (position == 0) {
                fragment.currentTab = "download";
            } else if (position == 1) {
                fragment.currentTab = "post";
            } else if (position == 2) {
                fragment.currentTab = "like";
            }
        }
    }
}
