package core.app.feature.detail.reward;

import app.clip.core.config.prefs.BaseSpConfig;
import app.video.reward.VideoDragConfig;

/**
 * Where the user last left the draggable coin ring: the same stored frame as on the video tab.
 */
public final class ViewLocationHolder {

    private ViewLocationHolder() {
    }

    public static BaseSpConfig getSavedLocation() {
        return VideoDragConfig.Companion.getInstance();
    }
}
