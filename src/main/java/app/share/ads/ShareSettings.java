package app.share.ads;

import android.text.TextUtils;

import base.clip.status.language.LanguageManager;

/**
 * What the share sheet of AdReportUtils asks (ReportUtils.getSettings): whether Facebook targets
 * are offered, and whether the app shows English (language type 1) or another language (0).
 */
public final class ShareSettings {

    public static final ShareSettings INSTANCE = new ShareSettings();

    /** Off when the app runs without Facebook sharing. */
    public volatile boolean facebookEnabled = true;

    private ShareSettings() {
    }

    public boolean isFacebookEnabled() {
        return facebookEnabled;
    }

    public int getLanguageType() {
        String language = LanguageManager.INSTANCE.getLanguage();
        return !TextUtils.isEmpty(language) && language.startsWith("en") ? 1 : 0;
    }
}
