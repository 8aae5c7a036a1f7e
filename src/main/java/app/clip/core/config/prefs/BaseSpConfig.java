package app.clip.core.config.prefs;

import app.common.base.data.storage.CoinStorage;

/**
 * Base of the small settings kept in their own preferences file, such as where a draggable view
 * was left: the subclass opens its file with setStorage; the keys name the view's saved frame.
 */
public abstract class BaseSpConfig {

    public final String leftKey = "left";
    public final String topKey = "top";
    public final String rightKey = "right";
    public final String bottomKey = "bottom";

    public CoinStorage mSharedPreferences;

    public void setStorage(CoinStorage storage) {
        mSharedPreferences = storage;
    }
}
