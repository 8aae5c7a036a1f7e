package app.clip.main.home.share;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.AppContext;

/**
 * Counts the user's shares and downloads in the preferences "rate_counter"
 * ("key_share_count", "key_download_count"), the counts the rate prompt on leaving the app
 * looks at.
 */
public class ShareStats {

    public static final String PREFS_NAME = "rate_counter";
    public static final String KEY_SHARE_COUNT = "key_share_count";
    public static final String KEY_DOWNLOAD_COUNT = "key_download_count";

    /** Shares that came back (or an upload that was shared). */
    public final Counter tracker = new Counter(KEY_SHARE_COUNT);
    /** Finished downloads. */
    public final Counter downloads = new Counter(KEY_DOWNLOAD_COUNT);

    public static class Holder {
        public static final ShareStats INSTANCE = new ShareStats();
    }

    public static final class Counter {
        public final String key;

        Counter(String key) {
            this.key = key;
        }

        /** Adds one; does nothing before the application is set. */
        public void report() {
            SharedPreferences prefs = prefs();
            if (prefs != null) {
                synchronized (this) {
                    prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
                }
            }
        }
    }

    /** Null until the application is set (before StatusApplication starts). */
    static SharedPreferences prefs() {
        Context context = AppContext.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
