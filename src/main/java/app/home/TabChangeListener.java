package app.home;

import androidx.viewpager.widget.ViewPager;

import app.feed.adapter.TabInfo;
import base.clip.status.main.video.config.VideoTabConfig;
import base.clip.status.web.coin.tab.TabChangeNotifier;

/**
 * Marks the tab the main pager shows as the selected one and tells TabChangeNotifier its key; the
 * video tab, once shown, needs no guide any more.
 */
public class TabChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final HomeTabManager manager;

    public TabChangeListener(HomeTabManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < manager.tabs.size(); i++) {
            TabInfo tab = manager.tabs.get(i);
            tab.selected = i == position;
        }
        if (position >= 0 && position < manager.tabs.size()) {
            String key = manager.tabs.get(position).key;
            if ("video".equals(key) && !VideoTabConfig.getInstance().visited) {
                VideoTabConfig.getInstance().markVisited();
            }
            TabChangeNotifier.getInstance().notifyTabChanged(key);
        }
    }
}
