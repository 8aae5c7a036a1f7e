/*
 * Configures the AppsFlyer library from app settings and routes its attribution results to app
 * code. initialize applies the optional "af_preinstall" config, initializes the library with the
 * AppsFlyerKeys key and a ConversionListener bound to this reporter, and then starts tracking.
 * That listener reads the listener field each time conversion data arrives.
 */
package app.analytics.appsflyer;

import android.content.Context;
import android.text.TextUtils;

import app.analytics.AnalyticsEvent;
import app.analytics.BaseReporter;
import app.analytics.ConversionCallback;
import app.base.AppContext;
import app.config.AppInfoProvider;

import com.appsflyer.AppsFlyerLibCore;
import com.appsflyer.AppsFlyerProperties;
import com.xl.basic.appcustom.base.AppCustomBase;

import org.json.JSONObject;

public class AppsFlyerReporter extends BaseReporter {

    /**
     * Null is allowed; ConversionListener checks for it and then only logs the conversion data.
     */
    public ConversionCallback listener;

    public AppsFlyerReporter(ConversionCallback listener) {
        this.listener = listener;
    }

    public static String getUid(Context context) {
        return AppsFlyerLibCore.instance.getAppsFlyerUID(context);
    }

    @Override
    public void initialize(Context context) {
        initialized = true;
        // Without an "af_preinstall" entry this block is skipped, so debug logging stays off and
        // no preinstall attribution or store value is set.
        JSONObject preInstallData = ((AppInfoProvider)AppCustomBase.getAppPackageInfo())
                .getConfig("af_preinstall");
        boolean isDebugLog = false;
        if (preInstallData != null) {
            isDebugLog = preInstallData.optBoolean("isDebugLog", false);
            String campaign = preInstallData.optString("campaign");
            String siteId = preInstallData.optString("siteId");
            String mediaSource = preInstallData.optString("mediaSource");
            // Attribution needs a non-empty mediaSource, and an empty campaign or siteId becomes
            // null, so {"mediaSource":"m","campaign":""} calls setPreinstallAttribution("m", null,
            // null).
            if (!TextUtils.isEmpty(mediaSource)) {
                String configMessage = "setPreinstallAttribution: from config: " + preInstallData;
                AppsFlyerLibCore.instance.setPreinstallAttribution(mediaSource,
                        TextUtils.isEmpty(campaign) ? null : campaign,
                        TextUtils.isEmpty(siteId) ? null : siteId);
            }
            String storeValue = preInstallData.optString("AF_STORE");
            if (!TextUtils.isEmpty(storeValue)) {
                AppsFlyerLibCore.instance.setOutOfStore(storeValue);
            }
        }
        ConversionListener conversionListener = new ConversionListener(this);
        // Debug logging is set before init, and init runs before startTracking, which gets the
        // application from AppContext rather than the passed context.
        AppsFlyerLibCore.instance.setDebugLog(isDebugLog);
        AppsFlyerLibCore.instance.init(AppsFlyerKeys.appsFlyerKey, conversionListener, context);
        AppsFlyerLibCore.instance.startTracking(AppContext.Holder.INSTANCE.application);
        String referrerMessage = "AppsFlyer referrer: " + AppsFlyerProperties.getInstance().getReferrer(context)
                + " isDebugLog: " + isDebugLog;
    }

    @Override
    public void report(AnalyticsEvent event) {
        flush();
        if (event != null && TextUtils.isEmpty(event.name)) {
            return;
        }
    }

}
