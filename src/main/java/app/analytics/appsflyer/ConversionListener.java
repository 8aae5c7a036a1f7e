/*
 * Receives AppsFlyer attribution callbacks for one AppsFlyerReporter. The failure and app-open
 * callbacks only write debug logs, while successful install conversion data is logged and then
 * passed on to the reporter's ConversionCallback.
 */
package app.analytics.appsflyer;

import app.analytics.ConversionCallback;
import app.base.AppContext;
import common.log.LogUtil;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLibCore;

import java.util.Map;

public class ConversionListener implements AppsFlyerConversionListener {

    public final AppsFlyerReporter reporter;

    public ConversionListener(AppsFlyerReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> conversionData) {
        LogUtil.debug("appsFlyerId: ", AppsFlyerLibCore.instance.getAppsFlyerUID(AppContext.getContext()));
    }

    @Override
    public void onAttributionFailure(String s) {
        LogUtil.debug("onAttributionFailure. s: ", s);
    }

    @Override
    public void onConversionDataFail(String s) {
        LogUtil.debug("onInstallConversionFailure. s: ", s);
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        LogUtil.info("onInstallConversionDataLoaded: ", conversionData);
        // The listener is read when the callback fires, not at construction, so one assigned after
        // initialize still gets the data; when it is null the data is only logged.
        ConversionCallback listener = reporter.listener;
        if (listener != null) {
            listener.onConversionData(conversionData);
        }
    }

}
