/*
 * Keeps the tab row in step with the pager when the page changes by swipe; the tab layout is given
 * at construction, and the activity is held but not read.
 */
package app.clip.core.home.poster;

import androidx.viewpager.widget.ViewPager;

import com.brinelin.clipstatusvideo.main.poster.PosterActivity;
import com.google.android.material.tabs.TabLayout;
import com.xl.thunder.commonui.widget.CustomTabLayout;

/** Swiping the publisher's pages selects the matching tab. */
public class PagePageChangeListener implements ViewPager.OnPageChangeListener {
    public final PosterActivity activity;
    public final CustomTabLayout tabLayout;

    public PagePageChangeListener(PosterActivity activity, CustomTabLayout tabLayout) {
        this.activity = activity;
        this.tabLayout = tabLayout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        // An already selected tab is left alone, so a page change that came from tapping that tab
        // does not select it again.
        if (tab != null && !tab.isSelected()) {
            tab.select();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
