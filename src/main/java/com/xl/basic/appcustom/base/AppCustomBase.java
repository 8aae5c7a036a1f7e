package com.xl.basic.appcustom.base;

import android.content.Context;

import shared.basic.core.api.ApiHost;

/**
 * The app's custom settings: its server URLs (all on the app's server, see ApiHost), the keys and
 * names the analytics reporters send, and the package info object the app registers at start.
 */
public final class AppCustomBase {

    private static final AppCustomUrl URL = new AppCustomUrl();
    private static final AppCustomOptions OPTIONS = new AppCustomOptions();
    private static Object appPackageInfo;

    private AppCustomBase() {
    }

    public static AppCustomUrl getAppCustomUrl() {
        return URL;
    }

    public static AppCustomOptions getAppCustomOptions() {
        return OPTIONS;
    }

    /** What the app registered with setAppPackageInfo, or null before that. */
    public static Object getAppPackageInfo() {
        return appPackageInfo;
    }

    public static void setAppPackageInfo(Object packageInfo) {
        appPackageInfo = packageInfo;
    }

    public static final class AppCustomUrl {
        public String getBaseUrl() {
            return ApiHost.getBaseUrl();
        }

        public String getProductApiBaseUrl() {
            return ApiHost.getBaseUrl();
        }
    }

    /** Each value may be set with a system property; the server is the app's own. */
    public static final class AppCustomOptions {
        public int getAppId() {
            return Integer.parseInt(ApiHost.productId);
        }

        public String getAppKey() {
            return System.getProperty("app.analytics.key", "");
        }

        public String getAppsFlyerKey() {
            return System.getProperty("app.appsflyer.key", "");
        }

        public String getAppChannel() {
            return System.getProperty("app.channel", "official");
        }

        public String getAppName() {
            Context context = ApiHost.appContext();
            return context == null ? "" : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }

        public String getServerUrl() {
            return ApiHost.getBaseUrl();
        }
    }
}
