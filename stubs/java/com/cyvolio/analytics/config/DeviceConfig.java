// Stand-in for the Hubble analytics SDK's DeviceConfig: no advertising id is known without Google Play services.
package com.cyvolio.analytics.config;

public final class DeviceConfig {
    private DeviceConfig() {
    }

    public static String getId() {
        return "";
    }
}
