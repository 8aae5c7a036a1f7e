package app.util.url;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

/**
 * Telling what the user typed into the browser bar apart: a web address to open, or words to
 * search for.
 */
public final class StringUtils {

    private static final String SEARCH_URL = "https://www.google.com/search?q=";

    private StringUtils() {
    }

    /**
     * True for an address with an http(s) scheme, or a bare host such as "example.com/page".
     * Text with inner spaces is a search.
     */
    public static boolean isUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String trimmed = text.trim();
        if (trimmed.isEmpty() || trimmed.contains(" ")) {
            return false;
        }
        String scheme = Uri.parse(trimmed).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return true;
        }
        return Patterns.WEB_URL.matcher(trimmed).matches() && trimmed.contains(".");
    }

    /**
     * Adds "http://" to an address typed without a scheme; anything with a scheme is kept.
     */
    public static String normalizeUrl(String url) {
        String trimmed = url.trim();
        if (trimmed.contains("://") || trimmed.startsWith("about:") || trimmed.startsWith("javascript:")) {
            return trimmed;
        }
        return "http://" + trimmed;
    }

    /**
     * "" for empty or blank text, so nothing is loaded.
     */
    public static String toSearchUrl(String query) {
        if (query == null || query.trim().isEmpty()) {
            return "";
        }
        return SEARCH_URL + Uri.encode(query.trim());
    }

    /** null, empty or only whitespace. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
