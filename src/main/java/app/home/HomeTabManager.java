/*
 * Builds the bottom navigation pages. setup fills a TabStatePagerAdapter with home, video, create,
 * then either lucky or magic, then me, mirrors them in tabs and binds the adapter to a ViewPager.
 * Each tab's fragment is made on demand by DefaultTabFactory from the tab key and cached in the
 * adapter by key. The fourth tab is lucky only when the config enables it and the live or stored
 * SIM country is one of four listed codes. setup must run before getCurrentFragment, and getTabs
 * returns null until it has.
 */
package app.home;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.base.AppContext;
import app.clip.core.abtest.AbTestConfig;
import app.clip.core.config.AppConfig;
import app.gambling.tab.GamblingFragment;
import app.magic.listeners.MagicStatusFragment;
import app.personal.likes.MeTabFragment;
import app.clip.main.home.search.SearchState;
import app.feed.adapter.FragmentFactory;
import app.feed.adapter.TabInfo;
import app.feed.adapter.TabStatePagerAdapter;
import app.video.tab.reward.VideoTabFragment;
import base.clip.app.web.custom.CoinFragment;
import common.log.LogUtil;

import com.brinelin.clip.status.video.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HomeTabManager {

    /**
     * Tag handed to the pager adapter.
     */
    public static final String logTag = "V";

    public TabStatePagerAdapter pagerAdapter;
    public ViewPager viewPager;

    /**
     * Static, so a source set through setSourceTag is shared by every instance.
     */
    public static String currentSource = "";

    /**
     * Same order as the adapter's tabs, since each tab is added to both in turn.
     */
    public List<TabInfo> tabs = new ArrayList<>();

    public List<TabInfo> getTabs() {
        // Null before setup has created the adapter.
        if (pagerAdapter == null || tabs == null) {
            return null;
        }
        return tabs;
    }

    public final String getLocalizedTitle(@StringRes int resId) {
        // Title language 0 keeps the given resource; any other value maps the known titles to
        // their _en variants.
        if (AbTestConfig.ConfigHolder.INSTANCE.getTitleLanguage() == 0) {
            return AppContext.InstanceHolder.INSTANCE.getContext().getString(resId);
        }

        switch (resId) {
            case R.string.main_title_home:
                return AppContext.InstanceHolder.INSTANCE.getContext().getString(R.string.main_title_home_en);
            case R.string.main_title_video:
                return AppContext.InstanceHolder.INSTANCE.getContext().getString(R.string.main_title_video_en);
            case R.string.main_title_hot:
                return AppContext.InstanceHolder.INSTANCE.getContext().getString(R.string.main_title_hot_en);
            case R.string.main_title_create:
                return AppContext.InstanceHolder.INSTANCE.getContext().getString(R.string.main_title_create_en);
            case R.string.main_title_me:
                return AppContext.InstanceHolder.INSTANCE.getContext().getString(R.string.main_title_me_en);
            case R.string.main_title_lucky:
                return AppContext.InstanceHolder.INSTANCE.getContext().getString(R.string.main_title_lucky_en);
            case R.string.main_title_magic:
                return AppContext.InstanceHolder.INSTANCE.getContext().getString(R.string.main_title_magic_en);
            default:
                // Titles with no _en variant fall back to the given resource.
                return AppContext.InstanceHolder.INSTANCE.getContext().getString(resId);
        }
    }

    public void setup(FragmentManager fragmentManager, final ViewPager viewPager) {
        pagerAdapter = new TabStatePagerAdapter(fragmentManager, logTag);

        // 首页
        TabInfo homeTab = new TabInfo("home", getLocalizedTitle(R.string.main_title_home));
        homeTab.factory = new DefaultTabFactory();
        homeTab.iconRes = R.drawable.bottom_nav_home_selector;
        homeTab.selected = false;
        pagerAdapter.addTab(homeTab);
        tabs.add(homeTab);

        TabInfo videoTab = new TabInfo("video", getLocalizedTitle(R.string.main_title_video));
        videoTab.factory = new DefaultTabFactory();
        videoTab.iconRes = R.drawable.ic_bottom_nav_video_normal;
        videoTab.selected = false;
        pagerAdapter.addTab(videoTab);
        tabs.add(videoTab);

        // 制作
        TabInfo videoCreateTab = new TabInfo("coin", getLocalizedTitle(R.string.main_title_create));
        videoCreateTab.factory = new DefaultTabFactory();
        videoCreateTab.iconRes = R.drawable.bottom_nav_publisher_selector;
        // The create tab, keyed "coin", is the only one flagged selected.
        videoCreateTab.selected = true;
        pagerAdapter.addTab(videoCreateTab);
        tabs.add(videoCreateTab);


        // 根据配置决定显示幸运选项卡还是魔力选项卡
        if (AppConfig.getInstance().luckyTab.enabled) {

            TelephonyManager telephonyManager = (TelephonyManager) AppContext.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = telephonyManager.getSimCountryIso();

            // With no live SIM country, the stored one decides: a stored "in" gives lucky, a
            // stored value outside the list gives magic.
            if (TextUtils.isEmpty(simCountry)) {
                String country = HomePrefs.SingletonHolder.INSTANCE.getSimCountry();
                if (isSouthAsiaCountry(country)) {
                    addLuckyTab();
                } else {
                    addMagicTab();
                }
            } else {
                // The live country is tried first and then the stored one, so a live "us" with a
                // stored "pk" still gives lucky.
                if (isSouthAsiaCountry(simCountry)) {
                    addLuckyTab();
                } else if (isSouthAsiaCountry(HomePrefs.SingletonHolder.INSTANCE.getSimCountry())) {
                    addLuckyTab();
                } else {
                    addMagicTab();
                }
            }
        } else {
            addMagicTab();
        }


        // 我的
        TabInfo meTab = new TabInfo("me", getLocalizedTitle(R.string.main_title_me));
        meTab.factory = new DefaultTabFactory();
        meTab.iconRes = R.drawable.bottom_nav_me_selector;
        meTab.selected = false;
        pagerAdapter.addTab(meTab);
        tabs.add(meTab);

        // 页面切换回调
        viewPager.addOnPageChangeListener(new TabChangeListener(this));

        this.viewPager = viewPager;
        this.viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the tab count, five after setup, so every page stays alive
        // once created.
        viewPager.setOffscreenPageLimit(getTabs().size());
    }

    public Fragment getCurrentFragment() {
        TabStatePagerAdapter adapter = this.pagerAdapter;
        int position = viewPager.getCurrentItem();
        // Fragments come from the adapter's key-based cache; a miss creates one with the tab's
        // factory and caches it, so later calls return the same object.
        TabInfo tabInfo = adapter.tabs.get(position);
        Fragment fragment;
        // Null results come from a missing tab, a tab without a factory, or a key the factory does
        // not know.
        if (tabInfo == null) {
            fragment = null;
        } else {
            // 缓存中没有时由选项卡的工厂创建
            fragment = adapter.fragmentCache.get(tabInfo.key);
            if (fragment == null) {
                LogUtil.log("getItem newFragment ", position);
                FragmentFactory factory = tabInfo.factory;
                if (factory != null) {
                    fragment = factory.createFragment(position, tabInfo);
                    adapter.fragmentCache.put(tabInfo.key, fragment);
                }
            }
        }
        return fragment;
    }

    /**
     * 外部注入的来源标记
     */
    public void setSourceTag(String source) {
        currentSource = source;
    }

    public boolean isCurrentTab(String tag) {
        TabInfo ti;
        // False before setup or when no tab sits at the current position.
        if (pagerAdapter != null && viewPager != null &&
                ((ti = pagerAdapter.getTab(viewPager.getCurrentItem())) != null)) {
            // Objects.equals also copes with a null tag.
            return Objects.equals(tag, ti.key);
        }
        return false;
    }

    public final boolean isSouthAsiaCountry(String country) {
        // Null or empty input is never in the list.
        if (TextUtils.isEmpty(country)) {
            return false;
        }
        // 印度 巴基斯坦 孟加拉 尼泊尔
        if (country.equalsIgnoreCase("IN") || country.equalsIgnoreCase("PK")
                || country.equalsIgnoreCase("BD")
                || country.equalsIgnoreCase("NP")
        ) {
            return true;
        }
        return false;
    }


    /**
     * Shared factory for all tabs; the fragment type depends only on the tab key, not on the
     * position.
     */
    static class DefaultTabFactory implements FragmentFactory {

        @Override
        public Fragment createFragment(int position, TabInfo tabInfo) {
            Fragment fragment = null;
            switch (tabInfo.key) {
                case "home":
                    fragment = new HomeFragment();
                    fragment.setArguments(new Bundle());
                    break;
                case "video":
                    fragment = new VideoTabFragment();
                    break;
                case "magic":
                    fragment = new MagicStatusFragment();
                    fragment.setArguments(new Bundle());
                    break;
                case "lucky":
                    fragment = GamblingFragment.newInstance();
                    break;
                case "coin":
                    fragment = new CoinFragment();
                    fragment.setArguments(new Bundle());
                    break;
                case "me":
                    fragment = new MeTabFragment();
                    fragment.setArguments(new Bundle());
                    break;
                case "search":
                    fragment = new SearchState();
                    fragment.setArguments(new Bundle());
                    break;
            }
            // Unknown keys leave fragment null.
            return fragment;
        }
    }

    /**
     * Adds magic as the fourth page, after the create tab and before me.
     */
    public final void addMagicTab() {
        TabInfo magicTab = new TabInfo("magic", getLocalizedTitle(R.string.main_title_magic));
        magicTab.factory = new DefaultTabFactory();
        magicTab.iconRes = R.drawable.bottom_nav_magic_selector;
        magicTab.selected = false;
        pagerAdapter.addTab(magicTab);
        tabs.add(magicTab);

    }


    /**
     * Adds lucky in the same slot as magic; setup calls exactly one of the two.
     */
    public final void addLuckyTab() {
        // 幸运大转盘
        TabInfo luckyTab = new TabInfo("lucky", getLocalizedTitle(R.string.main_title_lucky));
        luckyTab.factory = new DefaultTabFactory();
        luckyTab.iconRes = R.drawable.bottom_nav_lucky_selector;
        luckyTab.selected = false;
        pagerAdapter.addTab(luckyTab);
        tabs.add(luckyTab);

    }
}
