package task.core.config;

import java.util.Collections;
import java.util.Map;

/**
 * The settings the app ships with, used where the loaded remote config has no value
 * (ReportUtils.readConfigValue). This build ships none, so the caller's fallback is answered.
 */
public class DefaultConfig {

    private final Map<String, String> values;

    public DefaultConfig(Map<String, String> values) {
        this.values = values == null ? Collections.<String, String>emptyMap() : values;
    }

    public String getValue(String key, String fallback) {
        String value = key == null ? null : values.get(key);
        return value != null ? value : fallback;
    }
}
