/*
 * Forwards analytics events to HubbleAgent. initialize starts the agent with the HubbleConfig
 * values and then sets the upload configuration, server URL and enabled flag. report sends each
 * named event, and setGlobalParams hands its map to AnalyticsConfig.
 */
package app.analytics.hubble;

import android.content.Context;
import android.text.TextUtils;

import app.analytics.AnalyticsEvent;
import app.analytics.BaseReporter;

import com.cyvolio.analytics.HubbleAgent;
import com.cyvolio.analytics.config.AnalyticsConfig;
import com.cyvolio.analytics.config.AnalyticsReportConfigurationBuilder;

import java.util.HashMap;

public class HubbleReporter extends BaseReporter {

    @Override
    public void initialize(Context context) {
        initialized = true;
        final String packageName = HubbleConfig.getPackageName();
        HubbleAgent.init(context, HubbleConfig.appChannel, HubbleConfig.appName,
                packageName, HubbleConfig.appId, HubbleConfig.appKey);
        // These settings are assigned after init and replace whatever mConfiguration held at that
        // point.
        HubbleAgent.mConfiguration =
                new AnalyticsReportConfigurationBuilder().reportCheckInterval(60000L)
                        .batchUploadCount(5)
                        .reportRetryCount(3)
                        .deleteExpirationDayTime(1296000000)
                        .uploadInWifiOnly(false)
                        .build();
        AnalyticsConfig.serverUrl = HubbleConfig.serverUrl;
        AnalyticsConfig.enabled = false;
    }

    @Override
    public void report(AnalyticsEvent event) {
        flush();
        if (event == null || TextUtils.isEmpty(event.name)) {
            return;
        }

        // An event whose params map is empty is sent with null params instead.
        boolean hasParams = event.params.size() != 0;
        if (hasParams) {
            HubbleAgent.onEvent(event.name, event.params);
        } else {
            HubbleAgent.onEvent(event.name, null);
        }
    }

    @Override
    public void setGlobalParams(HashMap<String, String> params) {
        flush();
        // The caller's map is stored itself, not copied, so later changes to it show up here; each
        // call replaces the previous map.
        AnalyticsConfig.globalParams = params;
    }

}
