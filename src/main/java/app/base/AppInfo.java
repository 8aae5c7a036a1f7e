package app.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.xl.basic.appcustom.base.AppCustomBase;

import app.config.AppInfoProvider;
import shared.basic.core.api.ApiHost;

/**
 * What the app tells its server and the store links about itself: its name, build kind, install
 * channel, language and package name, read from the running application.
 */
public final class AppInfo {

    /** The application's label, e.g. for the web user agent. */
    public static final String appName;

    /** "debug" for a debuggable build, otherwise "release". */
    public static final String flavor;

    static {
        Context context = AppContext.getContext();
        appName = context == null ? "" : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        flavor = context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? "debug" : "release";
    }

    private AppInfo() {
    }

    public static String getPackageName() {
        Context context = AppContext.getContext();
        return context == null ? "" : context.getPackageName();
    }

    /** The app's language as a tag such as "hi-IN", from the application's configuration. */
    public static String getLanguage() {
        Context context = AppContext.getContext();
        if (context == null) {
            return java.util.Locale.getDefault().toLanguageTag();
        }
        return context.getResources().getConfiguration().getLocales().get(0).toLanguageTag();
    }

    /** The package that installed the app (the store), or "" when it was not installed by one. */
    public static String getChannel() {
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        String installer;
        try {
            installer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? pm.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName()
                    : pm.getInstallerPackageName(context.getPackageName());
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            installer = null;
        }
        return installer == null ? "" : installer;
    }

    /** The app's product id on its server (ApiHost). */
    public static String getProductId() {
        return ApiHost.productId;
    }

    /**
     * The package info the app registered with AppCustomBase; one is made and registered on first
     * use when the app registered none.
     */
    public static synchronized AppInfoProvider getProvider() {
        Object registered = AppCustomBase.getAppPackageInfo();
        if (registered instanceof AppInfoProvider) {
            return (AppInfoProvider) registered;
        }
        Context context = AppContext.getContext();
        if (context == null) {
            context = ApiHost.appContext();
        }
        AppInfoProvider provider = new AppInfoProvider(context);
        AppCustomBase.setAppPackageInfo(provider);
        return provider;
    }
}
