package base.clip.status.lifecycle;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

import app.clip.main.config.LocaleConfig;
import base.clip.status.language.LanguageManager;

/**
 * Brings the application's own resources to the picked language, so text read through the
 * application context (toasts, notifications) matches the screens, which wrap their context; the
 * home tabs' title language (LocaleConfig) follows.
 */
public class LocaleUpdater {

    private static final LocaleUpdater INSTANCE = new LocaleUpdater();

    public static LocaleUpdater getInstance() {
        return INSTANCE;
    }

    /** Does nothing while no language is picked. */
    @SuppressWarnings("deprecation")
    public void update(Context context) {
        LanguageManager manager = LanguageManager.Holder.INSTANCE;
        manager.wrapContext(context);
        LocaleConfig.Holder.INSTANCE.update();
        if (TextUtils.isEmpty(manager.checkedLanguage)) {
            return;
        }
        Locale locale = Locale.forLanguageTag(manager.checkedLanguage);
        if (TextUtils.isEmpty(locale.getLanguage())) {
            return;
        }
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
