package app.clip.status.coin.state;

/**
 * The coin master switch (task "7" of the coin config): whether coins are on at all, the config's
 * version and its limit. Every coin switch of RaldadorManager is off while this one is.
 */
public final class ConfigHelper {
    private static volatile boolean enabled;
    private static volatile int version;
    private static volatile int limit;

    private ConfigHelper() {
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setVersion(int value) {
        version = value;
    }

    public static void setLimit(int value) {
        limit = value;
    }
}
