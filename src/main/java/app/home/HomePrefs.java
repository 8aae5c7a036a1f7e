/*
 * Keeps home-page flags, counters and timestamps in one CoinStorage named "sp_main_page", reached
 * through a single shared instance. Reads go straight to its preferences, and writes go through
 * LogUtil's put helpers. Each of the two timestamp savers keeps only the first time written on a
 * day, the browse counter never drops below zero, and the countdown count takes only values from 1
 * to 5.
 */
package app.home;

import app.base.AppContext;
import app.common.base.data.storage.CoinStorage;
import app.base.core.common.time.TimeUtils;
import common.log.LogUtil;

public class HomePrefs {

    private static final String KEY_CHECK_IN_COIN_SHOW = "key_check_in_coin_show";

    private static final String KEY_VIEW_STATUS_TIME = "key_view_status_time";

    private static final String KEY_FINGERPRINT = "first_install_time";
    private static final String KEY_SIM_COUNTRY = "key_sim_country";

    private static final String KEY_INVITE = "key_invite";

    private static final String KEY_BROWSE_STATUS = "key_browse_status";


    public static final String KEY_DETAIL_PAGE_BOTTOM_AD_HEIGHT = "key_detail_page_suction_bottom_ad_height";

    /**
     * Every accessor uses this storage's preferences; store and storage below point to the same
     * object.
     */
    public final CoinStorage prefs;

    /** The same storage, under the name the detail page's tips read it by. */
    public final CoinStorage store;

    /** The same storage, under the name the publish guide marks itself shown in. */
    public final CoinStorage storage;

    /**
     * Private, so the only instance is the one SingletonHolder creates; the application context is
     * read when that holder first loads.
     */
    private HomePrefs() {
        prefs = new CoinStorage(AppContext.getAppContext(), "sp_main_page");
        store = prefs;
        storage = prefs;
    }

    public void saveCheckInCoinShowTime(long time) {
        long nowTime = System.currentTimeMillis();
        long oldTime = getCheckInCoinShowTime();
        // Writes only when the stored time is 0 or falls on another day than now: after a save at
        // 09:00, a save at 15:00 the same day is ignored and the first save the next day replaces
        // it. The argument is stored as given, while the day check uses the current clock.
        if (!TimeUtils.isSameDay(nowTime, oldTime) || oldTime == 0) {
            LogUtil.putLong(prefs.preferences, KEY_CHECK_IN_COIN_SHOW, time);
        }
    }

    public void saveViewStatusTime(long time) {
        long nowTime = System.currentTimeMillis();
        long oldTime = prefs.preferences.getLong(KEY_VIEW_STATUS_TIME, 0);
        // Same once-per-day rule as saveCheckInCoinShowTime, on its own key.
        if (!TimeUtils.isSameDay(nowTime, (oldTime)) || oldTime == 0) {
            LogUtil.putLong(prefs.preferences, KEY_VIEW_STATUS_TIME, time);
        }
    }


    /**
     * Returns 0 when nothing has been saved; boxed as a Long, so callers unbox it.
     */
    public Long getCheckInCoinShowTime() {
        return prefs.preferences.getLong(KEY_CHECK_IN_COIN_SHOW, 0);
    }

    public void markInvited() {
        LogUtil.putBoolean(prefs.preferences, KEY_INVITE, true);
    }

    /**
     * 获取第一次安装的时间
     */
    public long getFirstInstallTime() {
        return prefs.preferences.getLong(KEY_FINGERPRINT, 0);
    }

    public String getSimCountry() {
        return prefs.preferences.getString(KEY_SIM_COUNTRY, "");
    }

    public void saveBrowseStatus(int browseStatus) {
        LogUtil.putInt(prefs.preferences, KEY_BROWSE_STATUS, browseStatus);
    }

    public void decrementBrowseStatus() {
        // Floors at zero: a stored 0 becomes -1 and is written back as 0.
        int browseStat = prefs.preferences.getInt(KEY_BROWSE_STATUS, 0) - 1;
        if (browseStat < 0) {
            browseStat = 0;
        }
        LogUtil.putInt(prefs.preferences, KEY_BROWSE_STATUS, browseStat);
    }

    public int getBrowseStatus() {
        return prefs.preferences.getInt(KEY_BROWSE_STATUS, 0);
    }

    public static class SingletonHolder {
        /**
         * Created when this holder class is first used.
         */
        public static final HomePrefs INSTANCE = new HomePrefs();
    }

    /** The same instance, under the holder name the detail page and the launch screen use. */
    public static class Holder {
        /**
         * Refers to SingletonHolder's object, so both holders share one instance.
         */
        public static final HomePrefs INSTANCE = SingletonHolder.INSTANCE;
    }

    /** The detail page's share tip is shown once. */
    public void setExistShareTipWindowShowed() {
        LogUtil.putBoolean(prefs.preferences, "key_share_tip_popwindow_showed", true);
    }

    /** The detail page's download tip is shown once. */
    public void setExistDownloadTipWindowShowed() {
        LogUtil.putBoolean(prefs.preferences, "key_download_tip_popwindow_showed", true);
    }


    public int getDetailSuctionBottomAdHeight(){
        return prefs.preferences.getInt(KEY_DETAIL_PAGE_BOTTOM_AD_HEIGHT, 0);
    }


    public static final String KEY_COUNTDOWN_TIMES = "key_countdown_times";


    public void saveCountdownTimes(int times) {
        // Values outside 1 to 5 are dropped without a write, so 0 or 6 keeps the previous value.
        if (times > 0 && times <= 5) {
            LogUtil.putInt(prefs.preferences, KEY_COUNTDOWN_TIMES, times);
        }
    }

}
