/*
 * Exposes the AppsFlyer key, read once from the app custom options when this class first loads.
 */
package app.analytics.appsflyer;

import app.analytics.AnalyticsBase;

import com.xl.basic.appcustom.base.AppCustomBase;

public class AppsFlyerKeys extends AnalyticsBase {

    public static final String appsFlyerKey =
            AppCustomBase.getAppCustomOptions().getAppsFlyerKey();

}
