package app.clip.core.abtest;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.AppContext;

import org.json.JSONObject;

import java.util.Locale;

/**
 * The language A/B test the user is in, kept in the "ab_test_config" preferences: the group
 * (0 shows titles in the app language, 1 in English), the test's language, and whether the
 * language switch is hidden. Without stored values the user is in group 0, with the device
 * language and the switch shown.
 */
public class AbTestConfig {

    private static final String PREFS_NAME = "ab_test_config";
    private static final String KEY_GROUP = "group";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_HIDE_LANGUAGE = "hide_language";

    public static class Holder {
        public static final AbTestConfig INSTANCE = new AbTestConfig();
    }

    /** The same instance, under the names some callers use. */
    public static class ConfigHolder {
        public static final AbTestConfig INSTANCE = Holder.INSTANCE;
    }

    public static class SingletonHolder {
        public static final AbTestConfig INSTANCE = Holder.INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getGroup() {
        return prefs().getInt(KEY_GROUP, 0);
    }

    public String getLanguage() {
        return prefs().getString(KEY_LANGUAGE, Locale.getDefault().toLanguageTag());
    }

    public boolean isLanguageHidden() {
        return prefs().getBoolean(KEY_HIDE_LANGUAGE, false);
    }

    /** Stores the values of the remote settings' test part; a value it lacks goes back to its default. */
    public void save(JSONObject values) {
        SharedPreferences.Editor editor = prefs().edit().clear()
                .putInt(KEY_GROUP, values.optInt(KEY_GROUP))
                .putBoolean(KEY_HIDE_LANGUAGE, values.optBoolean(KEY_HIDE_LANGUAGE));
        if (values.has(KEY_LANGUAGE)) {
            editor.putString(KEY_LANGUAGE, values.optString(KEY_LANGUAGE));
        }
        editor.apply();
    }

    // The same values under the other names the callers use.

    public int getTitleLanguage() {
        return getGroup();
    }

    public int getValue() {
        return getGroup();
    }

    public boolean isLanguageSwitchHidden() {
        return isLanguageHidden();
    }
}
