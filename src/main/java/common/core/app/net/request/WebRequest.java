package common.core.app.net.request;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How the app's web views introduce themselves: a user-agent suffix (" AppName/versionCode" plus
 * " name/value" for each header flagged for it) and the request headers a page load may carry.
 */
public class WebRequest {
    /** The web view this request describes, e.g. "custom" or "browser". */
    public final String url;
    public String userAgent = "";
    public final Map<String, String> headers = new LinkedHashMap<>();
    public final Map<String, String> userAgentParts = new LinkedHashMap<>();

    public WebRequest(String url) {
        this.url = url;
    }

    /**
     * A header needs a name; a null value is sent as "". A later header of the same name replaces
     * the earlier one.
     */
    public void addHeader(String name, String value, boolean inUserAgent) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        String text = value == null ? "" : value;
        headers.put(name, text);
        if (inUserAgent) {
            userAgentParts.put(name, text);
        } else {
            userAgentParts.remove(name);
        }
    }

    /** Appended to the system user agent, so it starts with a space. */
    public String getUserAgentSuffix() {
        StringBuilder builder = new StringBuilder(userAgent == null ? "" : userAgent);
        for (Map.Entry<String, String> part : userAgentParts.entrySet()) {
            builder.append(' ').append(part.getKey()).append('/').append(part.getValue().replace(' ', '_'));
        }
        return builder.toString();
    }
}
