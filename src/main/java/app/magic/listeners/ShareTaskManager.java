/*
 * Keeps a per-day counter in private preferences: each onShareOpened call adds one, restarting
 * from zero when the stored day is not today. Calls through the shared instance are synchronized,
 * so two at once cannot both read the same count.
 */
package app.magic.listeners;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.AppContext;
import common.TimeUtil;

/**
 * Counts the share sheets the user opened today (preferences "share_task"), the progress of the
 * daily sharing task.
 */
public class ShareTaskManager {
    public static final String PREFS_NAME = "share_task";
    public static final String KEY_DAY = "key_share_day";
    public static final String KEY_COUNT = "key_share_opened_count";

    private static final ShareTaskManager INSTANCE = new ShareTaskManager();

    public static ShareTaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onShareOpened() {
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // For example, two shares yesterday and one now: the days differ, so the count restarts at
        // 0, and 1 is stored with the current time.
        int count = TimeUtil.isSameDay(now, prefs.getLong(KEY_DAY, 0L)) ? prefs.getInt(KEY_COUNT, 0) : 0;
        prefs.edit().putLong(KEY_DAY, now).putInt(KEY_COUNT, count + 1).apply();
    }
}
