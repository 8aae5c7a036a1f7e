package app.shared.common.text;

import app.util.url.StringUtils;

/**
 * Text checks of the search bar: blank text, and text that is a web address (the bar then says
 * "go" instead of "search").
 */
public final class StringUtils2 {

    private StringUtils2() {
    }

    /** null, empty or only whitespace. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isUrl(String text) {
        return StringUtils.isUrl(text);
    }
}
