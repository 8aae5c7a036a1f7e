// Stand-in for the Hubble analytics SDK's AnalyticsConfig: the switches and values the app sets.
package com.cyvolio.analytics.config;

import java.util.HashMap;

public final class AnalyticsConfig {
    public static boolean DEBUG;
    public static boolean enabled = true;
    public static String serverUrl;
    public static HashMap<String, String> globalParams;

    private AnalyticsConfig() {
    }
}
