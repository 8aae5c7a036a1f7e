package app.base.data.prefs;

import android.content.SharedPreferences;

/**
 * Writes one value into a preferences file, applied in the background.
 */
public final class PrefsHelper {
    private PrefsHelper() {
    }

    public static void putBoolean(SharedPreferences preferences, String key, boolean value) {
        if (preferences != null) {
            preferences.edit().putBoolean(key, value).apply();
        }
    }
}
