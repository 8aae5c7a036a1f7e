package base.kit.text.util;

/**
 * Builds the log texts of the feed-ad fetcher.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** A builder that starts with text. */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
