package share;

import app.basic.share.ShareManager;
import app.clip.core.config.AppConfig;

/**
 * Readies sharing before a share starts: ShareManager takes the app's current share settings.
 */
public final class ShareModule {

    private ShareModule() {
    }

    public static void init() {
        ShareManager.getInstance().config = AppConfig.getInstance().shareConfig;
    }
}
