/*
 * Pager adapter over a fixed list of tabs registered in advance with addTab. Each tab's key must
 * be unique and non-empty. Fragments are cached by tab key, filled both when getItem builds one
 * and when instantiateItem returns the one actually attached. Each attached PageFragment is linked
 * to parentPage, so its visibility waits on the parent. getFragmentAt and indexOfTab read that
 * cache and key map.
 */
package app.feed.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.clip.core.abtest.AbTestConfig;
import app.base.AppContext;
import common.log.LogUtil;

import com.brinelin.clip.status.video.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户切换标签的FragmentPagerAdapter，需要用户将所有的tab提前放入，不支持动态变化
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    public final String groupId;
    /**
     * Keyed by TabInfo.key. Holds the fragment last built or attached for each tab, so
     * getFragmentAt can find it.
     */
    public HashMap<String, Fragment> fragmentCache = new HashMap<>();
    public List<TabInfo> tabs = new ArrayList<>();
    /**
     * Lets addTab reject a repeated key and lets indexOfTab find a tab by key.
     */
    public HashMap<String, TabInfo> tabsByKey = new HashMap<>();

    /**
     * Must be set before pages are instantiated. Otherwise the PageFragments get null and become
     * visible without waiting on the parent.
     */
    public PageContainerFragment parentPage;

    public TabPagerAdapter(FragmentManager fm, String groupId) {
        super(fm);
        this.groupId = groupId;
    }

    public void setParentPage(PageContainerFragment parentPage) {
        this.parentPage = parentPage;
    }

    // Unless the config value is 0, some tab titles are loaded from their English string resources.
    public String getLocalizedTitle(@StringRes int resId) {
        String newTitle;
        // At 0 every id is loaded as given. Any other value swaps only the three listed ids for
        // their _en strings.
        if (AbTestConfig.Holder.INSTANCE.getValue() == 0) {
            newTitle = AppContext.Holder.INSTANCE.getContext().getString(resId);
        } else {
            switch (resId) {
                case R.string.post_page_post:
                    newTitle = AppContext.Holder.INSTANCE.getContext().getString(R.string.post_page_post_en);
                    break;
                case R.string.me_nav_downloads:
                    newTitle = AppContext.Holder.INSTANCE.getContext().getString(R.string.me_nav_downloads_en);
                    break;
                case R.string.me_nav_like:
                    newTitle = AppContext.Holder.INSTANCE.getContext().getString(R.string.me_nav_like_en);
                    break;
                default:
                    newTitle = AppContext.Holder.INSTANCE.getContext().getString(resId);
                    break;
            }
        }
        return newTitle;
    }
    public TabInfo getTab(int position) {
        // Returns null for an out-of-range position instead of throwing.
        return (position >= 0 && position < tabs.size()) ? tabs.get(position) : null;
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
        // Returning the cached fragment means a tab's factory runs once per key for the life of
        // this adapter.
        Fragment newFragment = fragmentCache.get(item.key);
        if (newFragment == null) {
            LogUtil.concat("getItem newFragment ", position);
            // Without a factory, a plain empty Fragment stands in and is cached like any other.
            newFragment = item.factory != null ? item.factory.createFragment(position, item) : new Fragment();
            fragmentCache.put(item.key, newFragment);
            return newFragment;
        } else {
            return newFragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may hand back a fragment the FragmentManager already has for this position without
        // calling getItem. Recording it here keeps fragmentCache pointing at the attached
        // instance.
        Object object = super.instantiateItem(container, position);
        if (object instanceof Fragment) {
            Fragment fragment = (Fragment) object;
            if (fragment instanceof PageFragment) {
                ((PageFragment) fragment).parentPage = parentPage;
            }
            TabInfo tabInfo = tabs.get(position);
            if (tabInfo != null) {
                fragmentCache.put(tabInfo.key, fragment);
            }
        }
        return object;
    }

    public void addTab(@NonNull TabInfo item) {
        String key = item.key;
        // Empty or repeated keys are ignored, so the first tab added with a key wins.
        if (TextUtils.isEmpty(key) || tabsByKey.containsKey(key)) {
            return;
        }

        tabs.add(item);
        tabsByKey.put(key, item);
    }

    public int indexOfTab(String key) {
        if (TextUtils.isEmpty(key)){
            return -1;
        }

        TabInfo tabInfo = TextUtils.isEmpty(key) ? null : tabsByKey.get(key);
        if (tabInfo == null) {
            return -1;
        } else {
            // TabInfo has no equals override here, so indexOf matches the exact registered object.
            return tabs.indexOf(tabInfo);
        }
    }

    /** Same as indexOfTab. */
    public int indexOf(String key) {
        return indexOfTab(key);
    }

    public Fragment getFragmentAt(int position) {
        // Returns null while the tab's fragment has not yet been built or instantiated.
        if (tabs == null || fragmentCache == null) {
            return null;
        }
        if (tabs.size() == 0) {
            return null;
        }
        if (position >= tabs.size()) {
            return null;
        }
        TabInfo tabInfo = tabs.get(position);
        if (tabInfo == null) {
            return null;
        }
        return fragmentCache.get(tabInfo.key);
    }
}
