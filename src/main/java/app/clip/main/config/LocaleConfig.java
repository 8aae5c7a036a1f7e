package app.clip.main.config;

import android.text.TextUtils;

import java.util.Locale;

import base.clip.status.language.LanguageManager;

/**
 * The two-letter code of the language the app shows ("hi" for "hi-IN"), which the home tabs pick
 * their titles by: the picked language, else the device's. LocaleUpdater refreshes it.
 */
public class LocaleConfig {

    public static class Holder {
        public static final LocaleConfig INSTANCE = new LocaleConfig();
    }

    public volatile String languageCode = Locale.getDefault().getLanguage();

    /** Takes the picked language, if any, else the device's. */
    public void update() {
        String picked = LanguageManager.Holder.INSTANCE.checkedLanguage;
        String code = TextUtils.isEmpty(picked) ? "" : Locale.forLanguageTag(picked).getLanguage();
        languageCode = TextUtils.isEmpty(code) ? Locale.getDefault().getLanguage() : code;
    }
}
