package lib.clip.app.launch.link;

import android.net.Uri;
import android.text.TextUtils;

/** Query parameters of an app link (vclip://...), with a fallback for missing or empty ones. */
public final class UriParams {

    private UriParams() {
    }

    /** The fallback when the link is null, opaque (no query), or lacks the parameter or has it empty. */
    public static String getQueryParam(Uri uri, String key, String fallback) {
        if (uri == null || uri.isOpaque() || TextUtils.isEmpty(key)) {
            return fallback;
        }
        String value = uri.getQueryParameter(key);
        return TextUtils.isEmpty(value) ? fallback : value;
    }
}
