package scheme;

import android.net.Uri;

/**
 * The app's own links: vclip://host/path?query, opened by LaunchActivity.
 */
public final class VclipUriUtils {
    public static final String SCHEME = "vclip";

    private VclipUriUtils() {
    }

    public static boolean isVclipUri(Uri uri) {
        return uri != null && SCHEME.equalsIgnoreCase(uri.getScheme());
    }
}
