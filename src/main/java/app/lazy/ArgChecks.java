package app.lazy;

/**
 * Argument checks that fail early with a clear message.
 */
public final class ArgChecks {
    private ArgChecks() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("argument is null");
        }
        return value;
    }
}
