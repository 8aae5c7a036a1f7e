/*
 * Applies a loaded config map to a RaldadorManager. On a null map it asks for a reload a bounded
 * number of times. Otherwise it stores the map, marks the config as loaded, and pushes item "7"
 * into ConfigHelper as version, enabled flag and limit. It then copies the boolean value of
 * several numbered items into the reward fields with the same numbers. Keys absent from the map
 * leave their fields unchanged.
 */
package app.coin;

import app.clip.status.coin.data.ConfigItem;
import app.clip.status.coin.state.ConfigHelper;

import java.util.HashMap;

public class ConfigCallback implements ConfigListener {
    public final RaldadorManager task;

    public ConfigCallback(final RaldadorManager task) {
        this.task = task;
    }

    @Override
    public void onConfigLoaded(final HashMap<String, ConfigItem> config) {
        if (config == null) {
            // retryCount rises with each null map, and a reload is requested while it is at most
            // 3. The first null gives 1 and retries; the fourth gives 4 and stops. The reload goes
            // through the singleton instance, not through task.
            task.retryCount += 1;
            if (task.retryCount <= 3) {
                RaldadorManager.getInstance().loadConfig();
            }
            return;
        }
        // The map and loaded flag are stored before any lookup, so they are set even when none of
        // the known keys is present.
        task.configMap = config;
        task.configLoaded = true;
        final ConfigItem master = config.get("7");
        if (master != null) {
            ConfigHelper.setVersion(master.version);
            if (master.value) {
                ConfigHelper.setEnabled(true);
            } else {
                ConfigHelper.setEnabled(false);
            }
            ConfigHelper.setLimit((int) master.limit);
        }
        // Each remaining lookup copies only the item's value, guarded by a null check, into the
        // reward field with the same number.
        final ConfigItem m6 = config.get("6");
        if (m6 != null) {
            task.reward6 = m6.value;
        }

        final ConfigItem m8 = config.get("8");

        final ConfigItem m1 = config.get("1");
        if (m1 != null) {
            task.reward1 = m1.value;
        }
        final ConfigItem m52 = config.get("52");
        if (m52 != null) {
            task.reward52 = m52.value;
        }
        final ConfigItem m23 = config.get("23");
        if (m23 != null) {
            task.reward23 = m23.value;
        }
        final ConfigItem m29 = config.get("29");
        if (m29 != null) {
            task.reward29 = m29.value;
        }
        final ConfigItem m28 = config.get("28");
        if (m28 != null) {
            task.reward28 = m28.value;
        }
        final ConfigItem m39 = config.get("39");
        if (m39 != null) {
            task.reward39 = m39.value;
        }

        final ConfigItem m34 = config.get("34");
        if (m34 != null) {
            task.reward34 = m34.value;
        }

        final ConfigItem m35 = config.get("35");
        if (m35 != null) {
            task.reward35 = m35.value;
        }

        final ConfigItem m36 = config.get("36");
        if (m36 != null) {
            task.reward36 = m36.value;
        }

        final ConfigItem m37 = config.get("37");
        if (m37 != null) {
            task.reward37 = m37.value;
        }

        final ConfigItem m38 = config.get("38");
        if (m38 != null) {
            task.reward38 = m38.value;
        }

        final ConfigItem m41 = config.get("41");
        if (m41 != null) {
            task.reward41 = m41.value;
        }
    }
}
