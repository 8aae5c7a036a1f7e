package app.clip.core.home.rate;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.AppContext;

/** The rate prompt's record ("rate_counter": shares, downloads, prompts shown, ratings given). */
public class ConfigManager {

    public static class Prefs {
        public final SharedPreferences sharedPrefs;

        public Prefs(String name) {
            sharedPrefs = AppContext.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    private static ConfigManager instance;

    public final Prefs preferences = new Prefs("rate_counter");

    /** Counts one more showing of the rate prompt ("key_rate_show_count"). */
    public void markRateShown() {
        int shown = preferences.sharedPrefs.getInt("key_rate_show_count", 0);
        preferences.sharedPrefs.edit().putInt("key_rate_show_count", shown + 1).apply();
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }
}
