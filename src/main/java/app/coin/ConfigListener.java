package app.coin;

import app.clip.status.coin.data.ConfigItem;

import java.util.HashMap;

/**
 * Hears the coin config once loaded: every task's settings by task id, or null when the config
 * could not be loaded.
 */
public interface ConfigListener {
    void onConfigLoaded(HashMap<String, ConfigItem> config);
}
