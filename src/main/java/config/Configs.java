package config;

import app.config.ConfigManager;
import task.core.config.ConfigProvider;
import task.core.config.DefaultConfig;

/**
 * Where ReportUtils reads a setting: the loaded remote settings first, then the built-in ones.
 */
public final class Configs {

    public static final ConfigManager manager = ConfigManager.getInstance();

    public static final DefaultConfig fallback = ConfigProvider.defaultConfig;

    private Configs() {
    }
}
