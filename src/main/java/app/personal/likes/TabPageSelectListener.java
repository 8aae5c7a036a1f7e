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

    /**
     * Keeps the host's tab index in step with the pager. The tab name is updated only for
     * PageFragment pages, with 0, 1 and 2 mapping to download, post and like. Other positions keep
     * the previous name.
     */
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        MeTabFragment.setCurrentTabIndex(fragment, position);

        Fragment f = MeTabFragment.getPagerAdapter(fragment).getItem(position);
        if (f instanceof PageFragment) {
            ((PageFragment) f).onTabSelected(position);
            if (position == 0) {
                MeTabFragment.setCurrentTab(fragment, "download");
            } else if (position == 1) {
                MeTabFragment.setCurrentTab(fragment, "post");
            } else if (position == 2) {
                MeTabFragment.setCurrentTab(fragment, "like");
            }
        }
    }
}
