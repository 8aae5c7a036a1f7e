/*
 * Builds the home page tabs from the global TabConfigs list. Each TabConfig becomes a TabInfo with
 * a localized title, a factory that creates BaseTabFragment pages, and an id taken from a static
 * counter. getItemId returns that id, and getItemPosition always reports POSITION_NONE. A notify
 * therefore makes the pager treat every page as changed, and tabs from a later loadTabs call carry
 * ids different from earlier ones. createTabView inflates a separate layout for the first tab and
 * reads its title from the same config list by index. In A/B group 1, titles are resolved with an
 * empty language code.
 */
package app.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.clip.core.abtest.AbTestConfig;
import app.clip.main.config.LocaleConfig;
import app.feed.adapter.FragmentFactory;
import app.feed.adapter.PageContainerFragment;
import app.feed.adapter.PageFragment;
import app.feed.adapter.TabInfo;
import app.feed.adapter.TabPagerAdapter;
import app.clip.main.home.page.BaseTabFragment;
import app.clip.main.home.tabs.TabConfig;
import app.clip.main.home.tabs.TabConfigs;

import com.brinelin.clip.status.video.R;

import java.util.ArrayList;
import java.util.List;

public class HomeTabAdapter extends TabPagerAdapter {
    public static final String TAG = "";
    /**
     * A static counter shared by every instance and never reset; it is incremented before use, so
     * the first tab ever added gets 1001.
     */
    public static int nextId = 1000;

    public HomeTabAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, TAG);
    }

    /** The home page hosting these tabs (TabPagerAdapter's parent page), as HomeFragment sets it. */
    public void setHostFragment(PageContainerFragment host) {
        setParentPage(host);
    }

    public void loadTabs() {
        // Iterates over a copy, so changes to the shared config list during the loop do not affect
        // it.
        final List<TabConfig> tabList = new ArrayList<>(TabConfigs.Holder.INSTANCE.tabData.tabs);

        for (TabConfig config : tabList) {
            String fastLanguageCode = LocaleConfig.Holder.INSTANCE.languageCode;
            // A/B group 1 overrides the locale's language code with an empty one for title lookup.
            if (AbTestConfig.Holder.INSTANCE.getGroup() == 1) {
                fastLanguageCode = "";
            }

            String title = config.localTitle(fastLanguageCode);

            TabInfo tab = new TabInfo(
                    config.key,
                    title,
                    config.subtitle,
                    config.subtitleId);

            tab.extra = config.extra;
            tab.tag = config.tag;
            tab.factory = new TabFragmentFactory();
            // Each tab gets a new id, for example three tabs on the first call get 1001–1003 and
            // the same tabs on a second call get 1004–1006.
            nextId++;
            tab.timestamp = nextId;
            addTab(tab);
        }
    }

    @Override
    public long getItemId(int position) {

        TabInfo tabInfo = getTab(position);
        if (tabInfo != null) {
            return tabInfo.timestamp;
        }
        // Falls back to the position when no tab exists at that index.
        return position;
    }

    public View createTabView(Context context, int position) {
        View tabView;
        // Only the first tab uses the header layout; every other tab uses the regular custom view.
        if (position == 0) {
            tabView = LayoutInflater.from(context).inflate(R.layout.layout_home_tab_header_custom_view, null);
        } else {
            tabView = LayoutInflater.from(context).inflate(R.layout.layout_home_tab_custom_view, null);
        }
        TextView tabText = tabView.findViewById(R.id.tab_text);
        final List<TabConfig> tabList = new ArrayList<>(TabConfigs.Holder.INSTANCE.tabData.tabs);

        // When the position is past the end of the config list, the tab view keeps its layout's
        // default text.
        if (position < tabList.size()) {
            TabConfig config = tabList.get(position);
            String fastLanguageCode = LocaleConfig.Holder.INSTANCE.languageCode;
            if (AbTestConfig.Holder.INSTANCE.getGroup() == 1) {
                fastLanguageCode = "";
            }

            if (config != null) {
                String title = config.localTitle(fastLanguageCode);
                // An empty localized title falls back to the config's defaultTitle.
                if (!TextUtils.isEmpty(title)) {
                    tabText.setText(title);
                } else {
                    tabText.setText(config.defaultTitle);
                }
            }
        }
        return tabView;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    static class TabFragmentFactory implements FragmentFactory {
        @Override
        public Fragment createFragment(int position, TabInfo tab) {
            // subtitleId is passed as a String, along with the tab's key, subtitle, extra and tag.
            return PageFragment.newInstance(BaseTabFragment.class, position,
                    tab.key, tab.subtitle, String.valueOf(tab.subtitleId), tab.extra, tab.tag);
        }
    }
}
