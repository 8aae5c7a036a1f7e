/*
 * Sends a link to the right screen. App-scheme links become view intents, store links go to the
 * store app, and the rest open in an in-app web view, the system browser or the app's browser,
 * chosen by a numeric type. routeUrl, openInWebView, openInSystemBrowser and openBrowser each
 * offer the URL to openSchemeUrl first, so direct callers get the same scheme handling as routed
 * ones. All members are static and only the store path list is kept as shared data.
 * createOpenIntent follows the same type numbers but returns an intent instead of starting it, and
 * createRequestWithHeaders builds a WebRequest carrying app and device headers.
 */
package app.dorveria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import lib.clip.app.launch.link.UriParams;
import app.magic.report.BroadcastReporter;
import analytics.AppUtils;

import common.log.LogUtil;
import app.base.AppInfo;
import common.core.app.net.request.WebRequest;
import shared.basic.core.api.ApiHost;
import app.config.AppInfoProvider;
import app.widget.toast.ToastUtils;
import scheme.VclipUriUtils;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.web.browser.BrowserActivity;
import com.brinelin.clipstatusvideo.web.custom.BaseWebViewActivity;
import com.brinelin.clipstatusvideo.web.custom.CustomWebViewActivity;
import com.brinelin.clipstatusvideo.web.custom.ImmersiveWebViewActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Abstract with only static members, so it is used through the class name and never instantiated
 * directly.
 */
public abstract class UrlRouter implements LinkHandler {

    /**
     * Store web paths; containsAny matches them anywhere in the URL, not only at its start, and
     * only https URLs are checked against them.
     */
    public static final List<String> playStoreUrlPrefixes = Arrays.asList(
            "play.google.com/store/apps/details",
            "play.google.com/store/apps/dev",
            "play.google.com/store/search",
            "play.google.com/store/apps/collection"
    );

    /**
     * Order matters: app-scheme links and store links are handled before the type is looked at, so
     * a store URL given type 2 still opens the store app when one resolves.
     */
    public static void routeUrl(Context context, int type, WebLinkParams params) {
        // Null params or an empty URL open nothing.
        if (params == null) return;
        String url = params.url;
        if (TextUtils.isEmpty(url)) return;

        // True means the link was handled or was empty, so routing stops here.
        if (openSchemeUrl(context, url)) {
            return;
        }

        // For an https store link this is false when no store app resolves, so the link falls
        // through to the type-based opener below.
        if (openInPlayStore(context, url)) {
            return;
        }

        // 2: in-app web view, 3: system browser, otherwise the app browser
        switch (type) {
            case 2:
                openInWebView(context, params);
                break;
            case 3:
                openInSystemBrowserSafely(context, url);
                break;
            default:
                // Any other type, such as 0 or 1, opens the app browser, passing params.from
                // along.
                openBrowser(context, url, params.from);
        }
    }


    /**
     * Returns true for an empty URL and for an app-scheme URI with an empty host. Such URIs are
     * started as a view intent and any start failure is swallowed, so true does not promise that a
     * screen opened. App-scheme URIs with a host and all other URLs return false for the caller to
     * handle.
     */
    public static boolean openSchemeUrl(Context context, String url) {
        // An empty URL counts as handled, so callers stop without opening anything.
        if (TextUtils.isEmpty(url)) return true;
        String message = "scheme url: " + url;
        Uri uri = Uri.parse(url);
        if (VclipUriUtils.isVclipUri(uri)) {
            if (TextUtils.equals("", uri.getHost())) {
                // Status detail links are checked first: a resource_id that
                // BroadcastReporter.isValidTemplateId rejects shows an update toast and sends the
                // user to the app's store page instead of the link.
                if (TextUtils.equals("/xlOpenMagicStatusDetailPage", uri.getPath())) {
                    String tId = UriParams.getQueryParam(uri, "resource_id", "");
                    if (!BroadcastReporter.isValidTemplateId(tId)) {
                        ToastUtils.showToast(context, R.string.update_vclip);
                        // This https store URL goes through openInSystemBrowser, whose store check
                        // hands it to the store app when one resolves.
                        openInSystemBrowser(context, "https://play.google.com/store/apps/details?id=com.brinelin.clip.status.video");
                        return true;
                    }
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                // Starting an activity from a non-Activity context needs NEW_TASK on Android,
                // otherwise startActivity throws.
                if (!(context instanceof Activity))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Failures such as no matching activity are dropped; the method still reports the
                // link as handled.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    // ignore
                }
                return true;
            }
        }


        return false;
    }

    /**
     * Wraps openInSystemBrowser so that a missing handler or other start failure is only printed
     * instead of thrown; routeUrl uses this for type 3.
     */
    public static void openInSystemBrowserSafely(Context context, String url) {
        try {
            openInSystemBrowser(context, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the scheme and store handlers first, then a plain ACTION_VIEW intent. The last
     * startActivity is not guarded and throws when nothing can view the URL.
     */
    public static void openInSystemBrowser(Context context, String url) {
        String message = "startSystemBrowserActivityWithException url = " + url;
        if (openSchemeUrl(context, url)) {
            return;
        }

        if (openInPlayStore(context, url)) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean openInPlayStore(Context context, String url) {
        Uri uri = Uri.parse(url);

        // market links always return true: the store app is tried with the https details URL, then
        // any handler for the raw market URI, then any handler for the https URL.
        if (TextUtils.equals(uri.getScheme(), "market")) {
            Uri httpsUri = Uri.parse("https://play.google.com/store/apps/details?id=" + uri.getQueryParameter(""));

            Intent marketIntent = new Intent();
            marketIntent.setAction(Intent.ACTION_VIEW);
            marketIntent.setData(httpsUri);
            marketIntent.setPackage("com.android.vending");
            if (!(context instanceof Activity)) {
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // resolveActivity returns null when the store app is not installed or is disabled, so
            // the fallbacks below run.
            if (marketIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(marketIntent);
            } else {
                // This fallback intent names no package, so any app that handles the URI may take
                // it.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    // 华为机型可处理market://schemw
                    if (!(context instanceof Activity))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    // 其它机型：使用http的link跳转
                    intent.setData(httpsUri);
                    // This last start is not resolved first; with no app for the https URL it
                    // throws to the caller.
                    if (!(context instanceof Activity))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }

            return true;
        } else if (TextUtils.equals(uri.getScheme(), "https")) {
            // For https the result is true only if a store path appears and the store app took the
            // link. Any other https URL, and every other scheme, returns false.
            if (containsAny(url, playStoreUrlPrefixes)) {
                return startPlayStore(url, context);
            }
        }

        return false;
    }

    /**
     * Returns on the first path found; an empty URL gives false.
     */
    private static boolean containsAny(String url, List<String> prefixes) {
        if (TextUtils.isEmpty(url)) return false;
        for (String prefix : prefixes) {
            if (url.contains(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Targets the store app package only. The result is false when the URL or context is missing
     * or the store app cannot take the intent, leaving the caller to open the URL elsewhere.
     */
    private static boolean startPlayStore(String url, Context context) {
        boolean success = false;
        if (!TextUtils.isEmpty(url) && context != null) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.setPackage("com.android.vending");
            if (!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                success = true;
            }
        }
        return success;
    }

    /**
     * Unlike routeUrl, this skips the store check, so a store web link opens inside the web view;
     * webParam must not be null.
     */
    public static void openInWebView(Context context, WebLinkParams webParam) {
        String url = webParam.url;
        String message = "url:" + url;
        if (openSchemeUrl(context, url)) {
            return;
        }

        // Show type 0 picks the immersive activity; every other value picks the standard web view
        // activity.
        if (AppUtils.getShowType(url) == 0) {
            BaseWebViewActivity.startWebActivity(context, ImmersiveWebViewActivity.class, webParam);
        } else {
            BaseWebViewActivity.startWebActivity(context, CustomWebViewActivity.class, webParam);
        }
    }

    /**
     * The user agent ends in the app name, a slash and a fixed number. Channel, product, region,
     * language, version and shortened device-id headers follow.
     */
    public static WebRequest createRequestWithHeaders(String url) {
        WebRequest request = new WebRequest(url);
        StringBuilder userAgentBuilder = LogUtil.newBuilder(" ")
                .append(AppInfo.appName).append("/");
        ((AppInfoProvider) AppInfo.getProvider()).getVersionCode();
        request.userAgent = userAgentBuilder.append(11706).toString();
        request.addHeader("appFlavor", AppInfo.flavor, true);
        request.addHeader("channel", AppInfo.getChannel(), true);
        request.addHeader("productId", AppInfo.getProductId(), true);
        String deviceId = ((AppInfoProvider) AppInfo
                .getProvider()).getDeviceIdentifier();
        // Takes the last four characters when the device id is longer than four, so abcdefghijkl
        // gives ijkl; ids of four or fewer characters, empty or null, are passed as they are.
        request.addHeader("", !TextUtils.isEmpty(deviceId)
                && deviceId.length() > 4 ?
                deviceId.substring(deviceId.length() - 4) :
                deviceId, false);
        // Joins the first five and last five characters when the id is longer than ten, so
        // abcdefghijkl gives abcdehijkl; ids of ten or fewer characters are passed whole.
        request.addHeader("", !TextUtils.isEmpty(deviceId)
                        && deviceId.length() > 10 ?
                        (deviceId.substring(0, 5) + deviceId.substring
                                (deviceId.length() - 5))
                        : deviceId,
                true);
        request.addHeader("region", ((AppInfoProvider) AppInfo
                .getProvider()).getRegion(), true);
        request.addHeader("language", AppInfo.getLanguage(), false);
        request.addHeader("VersionName", ((AppInfoProvider) AppInfo
                        .getProvider()).getVersionName(),
                true);
        request.addHeader("productId", ApiHost.productId, true);
        return request;
    }

    /**
     * Adds a from tag to host-less app-scheme links before routing; non-app-scheme URLs are routed
     * unchanged.
     */
    public static void openUrlWithFrom(Context context, String url, String title, int type, String fromTag, String from) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        // App-scheme URIs with a host return here without opening anything.
        if (VclipUriUtils.isVclipUri(uri)) {
            if (TextUtils.equals("", uri.getHost())) {
                // With an empty fromTag the URL is blanked, and routeUrl then drops it as empty.
                if (!TextUtils.isEmpty(url)
                        && !TextUtils.isEmpty("from")
                        && !TextUtils.isEmpty(fromTag)) {
                    // A from parameter is appended only if none exists, using & when the URL
                    // already has a query and ? otherwise, so the replace below has a parameter to
                    // rewrite.
                    if (!url.contains("from" + "=")) {
                        if (url.contains("?")) {
                            url = LogUtil.appendParam(url, "&", "from", "");
                        } else {
                            url = LogUtil.appendParam(url, "?", "from", "");
                        }
                    }
                    // Rewrites the from parameter to from=fromTag, so a tag of banner gives
                    // from=banner.
                    url = url.replaceAll(LogUtil.buildPattern("(",
                            "from", ""), "from" + "=" + fromTag);
                } else url = "";
            } else return;
        }
        // The from argument goes to source, while fromTag goes to from.
        WebLinkParams webLinkParams = new WebLinkParams(url);
        webLinkParams.title = title;
        webLinkParams.from = fromTag;
        webLinkParams.source = from;
        routeUrl(context, type, webLinkParams);
    }

    /**
     * Always opens in the web view, bypassing routeUrl's type switch and store check.
     */
    public static void openUrlWithSource(Context context, String url, String title, String from) {
        WebLinkParams webLinkParams = new WebLinkParams(url);
        webLinkParams.title = title;
        webLinkParams.from = from;
        openInWebView(context, webLinkParams);
    }

    /**
     * Same as openUrlWithTypeAndDesc, but source keeps its empty default.
     */
    public static void openUrlWithType(Context context, String url, String title, int type, String from) {
        WebLinkParams webParam = new WebLinkParams(url);
        webParam.title = title;
        webParam.from = from;
        UrlRouter.routeUrl(context, type, webParam);
    }

    public static void openUrlWithTypeAndDesc(Context context, String url, String title,
                                              int type, String from, String desc) {
        WebLinkParams webParam = new WebLinkParams(url);
        webParam.title = title;
        webParam.from = from;
        webParam.source = desc;
        UrlRouter.routeUrl(context, type, webParam);
    }

    /**
     * The immersion flag read from the URL is passed as the title-bar switch; app-scheme links are
     * started by openSchemeUrl instead of the browser.
     */
    public static void openBrowser(Context context, String url, String from) {
        boolean isShowTitleBar = AppUtils.hasImmersionFlag(url);
        if (!openSchemeUrl(context, url)) {
            BrowserActivity.startBrowserActivity(context, url, from, isShowTitleBar);
        }
    }

    /**
     * Builds an intent but does not start it, following routeUrl's type numbers without the scheme
     * or store checks; returns null for an empty URL.
     */
    public static Intent createOpenIntent(Context context, String url, int type, String from) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Type 2 picks the activity class the same way openInWebView does and marks the intent to
        // return to the home page.
        if (type == 2) {
            Intent intent = CustomWebViewActivity.pkgWebStartIntent(context, from, url, "", false,
                    AppUtils.getShowType(url) == 0 ?
                            ImmersiveWebViewActivity.class : CustomWebViewActivity.class);
            intent.putExtra("is_back_to_home_page", true);
            return intent;
        } else if (type == 3) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (VclipUriUtils.isVclipUri(uri)) {
                intent.putExtra("vclip", true);
            }
            return intent;
        }

        // Every other type opens the app browser with the URL, the immersion flag and the
        // home-page return flag.
        Intent intent = LogUtil.createIntent(context, BrowserActivity.class, "from", from);
        intent.putExtra("url", url);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean isShowTitleBar = AppUtils.hasImmersionFlag(url);
        intent.putExtra("is_immersion", isShowTitleBar);
        intent.putExtra("is_back_to_home_page", true);
        return intent;
    }
}
