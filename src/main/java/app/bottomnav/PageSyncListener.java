package app.bottomnav;

import androidx.viewpager.widget.ViewPager;

import com.brinelin.clipstatusvideo.main.bottomnav.BottomNavLayout;

/** Keeps the bottom navigation's selection on the page the pager shows. */
public class PageSyncListener extends ViewPager.SimpleOnPageChangeListener {

    private final BottomNavLayout layout;

    public PageSyncListener(BottomNavLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPageSelected(int position) {
        BottomNavLayout.selectItem(layout, position);
    }
}
