package shared.text.util.builder;

/**
 * Starts the log and debug strings the media classes build (MediaTrack, AudioRateChanger).
 */
public final class StringBuilders {

    private StringBuilders() {
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
