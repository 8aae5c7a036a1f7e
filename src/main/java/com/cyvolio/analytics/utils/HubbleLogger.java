/*
 * Holds the statistics log tag and reads AnalyticsConfig.DEBUG. isDebugEnabled returns that flag
 * to callers.
 */
package com.cyvolio.analytics.utils;

import android.text.TextUtils;

import com.cyvolio.analytics.config.AnalyticsConfig;

public class HubbleLogger {

    public static final String TAG = "Hubble_Statistics";

    public static void validateNotEmpty(String value, String name) {
        TextUtils.isEmpty(value);
    }

    public static void logMessage(String message) {
        boolean debug = AnalyticsConfig.DEBUG;
    }

    /**
     * Reads the flag on each call, so a runtime change to AnalyticsConfig.DEBUG takes effect
     * immediately.
     */
    public static boolean isDebugEnabled() {
        return AnalyticsConfig.DEBUG;
    }
}
