// Stand-in for the Hubble analytics SDK's HubbleAgent: init and events do nothing, nothing is sent.
package com.cyvolio.analytics;

import android.content.Context;

import com.cyvolio.analytics.config.AnalyticsReportConfigurationBuilder;

import java.util.Map;

public final class HubbleAgent {
    public static AnalyticsReportConfigurationBuilder.Configuration mConfiguration;

    private HubbleAgent() {
    }

    public static void init(Context context, String channel, String appName, String packageName, int appId, String appKey) {
    }

    public static void onEvent(String name, Map<String, String> params) {
    }
}
