package sharekit;

import app.basic.share.ShareManager;
import app.clip.core.config.AppConfig;

/**
 * Gives ShareManager the app's current share settings before a share from a screen that may run
 * without MainActivity having set them (e.g. the text-picture editor opened from a link).
 */
public final class ShareInitializer {

    private ShareInitializer() {
    }

    public static void init() {
        ShareManager manager = ShareManager.getInstance();
        AppConfig.ShareConfig config = AppConfig.getInstance().shareConfig;
        if (config != null) {
            manager.config = config;
        }
    }
}
