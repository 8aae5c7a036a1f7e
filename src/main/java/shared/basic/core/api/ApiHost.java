package shared.basic.core.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.brinelin.clip.status.video.R;

/**
 * The app's server. Its base URL is a setting that points at this machine: the system property
 * app.api.base when set, else the string resource api_base_url. Every backend URL is built here.
 */
public final class ApiHost {

    public static final String BASE_PROPERTY = "app.api.base";

    /** Sent with web requests and shown on the diagnostics dialog. */
    public static String productId = setting("app.product.id", R.string.api_product_id);

    private ApiHost() {
    }

    /** The base URL without a trailing slash, read anew on each call. */
    public static String getBaseUrl() {
        String base = setting(BASE_PROPERTY, R.string.api_base_url);
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    /** The base URL followed by the path, e.g. "/yoyo/vclip/topics". */
    public static String buildUrl(String path) {
        return getBaseUrl() + (path == null ? "" : path);
    }

    public static String getUrl(String path) {
        return buildUrl(path);
    }

    /**
     * The application context, read from the framework (the app's own AppContext is not joined to
     * this base yet).
     */
    @SuppressLint("PrivateApi")
    public static Context appContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static String setting(String property, int resId) {
        String value = System.getProperty(property);
        if (!TextUtils.isEmpty(value)) {
            return value.trim();
        }
        Context context = appContext();
        if (context == null) {
            throw new IllegalStateException("no application to read setting " + property + " from");
        }
        return context.getString(resId).trim();
    }
}
