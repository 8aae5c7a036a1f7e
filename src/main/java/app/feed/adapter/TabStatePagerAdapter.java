/*
 * State-saving pager adapter over tabs registered in advance. Unlike TabPagerAdapter, it accepts
 * every tab, including ones with empty or repeated keys. Only a tab that is the current key-map
 * entry for its key has its fragment cached, and that check is done by isCacheable. It sets no
 * parent page on its fragments.
 */
package app.feed.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import common.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户切换标签的FragmentStatePagerAdapter，需要用户将所有的tab提前放入，不支持动态变化
 */
public class TabStatePagerAdapter extends FragmentStatePagerAdapter {

    public final String groupId;
    /**
     * Holds fragments only for cacheable tabs, keyed by TabInfo.key.
     */
    public HashMap<String, Fragment> fragmentCache = new HashMap<>(4);
    public List<TabInfo> tabs = new ArrayList<>();
    public HashMap<String, TabInfo> tabsByKey = new HashMap<>();

    public TabStatePagerAdapter(FragmentManager fm, String groupId) {
        // Behavior 0 is BEHAVIOR_SET_USER_VISIBLE_HINT, so pages get setUserVisibleHint calls that
        // PageFragment turns into visibility callbacks.
        super(fm, 0);
        this.groupId = groupId;
    }

    public void addTab(@NonNull TabInfo item) {
        // Every tab is appended. A later tab with the same key replaces the earlier one in
        // tabsByKey.
        tabs.add(item);
        if (!TextUtils.isEmpty(item.key)) {
            tabsByKey.put(item.key, item);
        }
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo item = this.tabs.get(position);
        if (item == null) {
            return null;
        }
        // Example: tabs A and B are both added with key "x". Only B is cacheable, so A gets a
        // newly built fragment on every getItem.
        Fragment newFragment = isCacheable(item) ? fragmentCache.get(item.key) : null;
        if (newFragment == null) {
            LogUtil.concat("getItem newFragment ", position);
            // Without a factory, an empty placeholder page is returned.
            if (item.factory != null) {
                newFragment = item.factory.createFragment(position, item);
                if (isCacheable(item)) {
                    fragmentCache.put(item.key, newFragment);
                }
            } else {
                // The placeholder is never cached.
                newFragment = new Fragment();
            }
            return newFragment;
        } else {
            return newFragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        TabInfo tabInfo = getTab(position);
        // Returns an empty title for an out-of-range position.
        return tabInfo == null ? "" : tabInfo.title;
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may return a fragment it already holds, including one restored from saved state,
        // without calling getItem. Recording it keeps the cache in step.
        Object object = super.instantiateItem(container, position);
        if (object instanceof Fragment) {
            Fragment fragment = (Fragment) object;
            TabInfo tabInfo = tabs.get(position);
            if (tabInfo != null && isCacheable(tabInfo)) {
                fragmentCache.put(tabInfo.key, fragment);
            }
        }
        return object;
    }

    private boolean isCacheable(TabInfo item) {
        // The identity check excludes tabs whose key was taken over by a later tab.
        return !TextUtils.isEmpty(item.key) && tabsByKey.get(item.key) == item;
    }

    public TabInfo getTab(int position) {
        return (position >= 0 && position < tabs.size()) ? tabs.get(position) : null;
    }

    public int indexOfTab(String key) {
        // Returns -1 for an empty or unknown key, else the position of the tab last registered
        // under it.
        TabInfo tabInfo = TextUtils.isEmpty(key) ? null : tabsByKey.get(key);
        if (tabInfo == null) {
            return -1;
        } else {
            return tabs.indexOf(tabInfo);
        }
    }
}
