package task.core.config;

import java.util.Collections;

/**
 * The built-in settings (ReportUtils.getDefaultConfig).
 */
public final class ConfigProvider {

    public static final DefaultConfig defaultConfig = new DefaultConfig(Collections.<String, String>emptyMap());

    private ConfigProvider() {
    }
}
