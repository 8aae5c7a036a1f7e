/*
 * Reads the Hubble settings once from the app custom options into static constants when the class
 * loads. getPackageName asks the package info again on each call.
 */
package app.analytics.hubble;

import app.config.AppInfoProvider;

import com.xl.basic.appcustom.base.AppCustomBase;

public class HubbleConfig {

    public static final int appId =
            AppCustomBase.getAppCustomOptions().getAppId();
    public static final String appKey =
            AppCustomBase.getAppCustomOptions().getAppKey();


    public static final String appChannel =
            AppCustomBase.getAppCustomOptions().getAppChannel();
    public static final String appName =
            AppCustomBase.getAppCustomOptions().getAppName();
    public static final String serverUrl =
            AppCustomBase.getAppCustomOptions().getServerUrl();

    public static String getPackageName() {
        // The cast throws ClassCastException if the package info is not an AppInfoProvider.
        AppInfoProvider appInfoProvider = (AppInfoProvider) AppCustomBase.getAppPackageInfo();
        return appInfoProvider.getPackageName();
    }

}
