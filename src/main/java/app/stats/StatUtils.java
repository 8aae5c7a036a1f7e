package app.stats;

import java.util.Locale;

import analytics.event.AnalyticsManager;
import app.analytics.AnalyticsEvent;

/** The settings page's reports and the sizes its feedback mail states. */
public final class StatUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private StatUtils() {
    }

    /** A tap on a settings row (rate_us, privacy_policy, terms_of_use, ...). */
    public static void logMePageEvent(String clickId) {
        AnalyticsManager.instance.send(AnalyticsEvent.newReport("vclip_me_page", "me_page_click")
                .put("clickid", clickId));
    }

    /**
     * The size in the largest unit that keeps it at 1 or more, with two decimals, and that unit:
     * 61,440,000,000 gives {"57.22", "GB"}; below 1 KB the bytes, {"512", "B"}.
     */
    public static String[] formatBytes(long bytes) {
        if (bytes < 1024) {
            return new String[]{String.valueOf(Math.max(0, bytes)), UNITS[0]};
        }
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new String[]{String.format(Locale.US, "%.2f", value), UNITS[unit]};
    }
}
