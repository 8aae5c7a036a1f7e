/*
 * Applies the language chosen in LanguageManager to the app. wrapContext does this for a base
 * context, and applyConfiguration does it for the application's resources after configuration
 * changes.
 */
package b.app.core.config;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

import base.clip.status.language.LanguageManager;

/** Keeps the application's configuration in the language the user picked. */
public class ConfigurationManager {

    public static class Holder {
        public static final ConfigurationManager INSTANCE = new ConfigurationManager();
    }

    public Context wrapContext(Context base) {
        return LanguageManager.INSTANCE.wrapContext(base);
    }

    /** Re-applies the picked language after the system changed the configuration. */
    public void applyConfiguration(Application application) {
        String language = LanguageManager.INSTANCE.checkedLanguage;
        // With no chosen language, the system locale stays in place.
        if (TextUtils.isEmpty(language)) {
            return;
        }
        Resources resources = application.getResources();
        // Copies the current configuration so only the locale changes; a tag such as "pt-BR"
        // becomes the Portuguese (Brazil) locale.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(language));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
