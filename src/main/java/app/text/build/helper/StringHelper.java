package app.text.build.helper;

/**
 * Builds the short texts the fetchers use for preference keys and log lines.
 */
public final class StringHelper {

    private StringHelper() {
    }

    /** A builder that starts with text. */
    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concatNumber(String text, int number) {
        return text + number;
    }
}
