package base.clip.status.language;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's language: the one the user picked (stored in preferences) or the system's, and the
 * context wrapper that applies it.
 */
public class LanguageManager {

    public static final LanguageManager INSTANCE = new LanguageManager();

    public static class Holder {
        public static final LanguageManager INSTANCE = LanguageManager.INSTANCE;
    }

    public static class SingletonHolder {
        public static final LanguageManager INSTANCE = LanguageManager.INSTANCE;
    }

    private static final String PREFS = "language";
    private static final String KEY_LANGUAGE = "key_language";

    /** The language in force: a language tag such as "hi-IN", or a name the picker stores. */
    public String currentLanguage;
    /** The language picked in the language dialog. */
    public String checkedLanguage;
    /** The language in force before the last pick. */
    public String lastLanguage;
    /** The language dialog while it shows. */
    public Dialog dialog;

    private SharedPreferences preferences;

    private SharedPreferences preferences(Context context) {
        if (preferences == null) {
            preferences = context.getApplicationContext() != null
                    ? context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            checkedLanguage = preferences.getString(KEY_LANGUAGE, null);
            currentLanguage = TextUtils.isEmpty(checkedLanguage)
                    ? Locale.getDefault().toLanguageTag() : checkedLanguage;
            lastLanguage = currentLanguage;
        }
        return preferences;
    }

    public String getLanguage() {
        return currentLanguage;
    }

    /** Stores the picked language; it is applied to contexts wrapped from now on. */
    public void onLanguageSelected(String language) {
        lastLanguage = currentLanguage;
        checkedLanguage = language;
        currentLanguage = language;
        if (preferences != null) {
            preferences.edit().putString(KEY_LANGUAGE, language).apply();
        }
    }

    /** A context whose resources use the picked language; the same context when none is picked. */
    public Context wrapContext(Context base) {
        preferences(base);
        if (TextUtils.isEmpty(checkedLanguage)) {
            return base;
        }
        Locale locale = Locale.forLanguageTag(checkedLanguage);
        if (TextUtils.isEmpty(locale.getLanguage())) {
            return base;
        }
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }
}
