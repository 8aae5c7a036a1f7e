package common;

import java.util.Calendar;
import java.util.Locale;

import app.base.core.common.time.TimeUtils;

/**
 * Day checks for the daily coin tasks and the card expiry texts.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    public static boolean isSameDay(long timeMillis, long otherMillis) {
        return TimeUtils.isSameDay(timeMillis, otherMillis);
    }

    /**
     * Two install times count as the same when they fall on the same calendar day, since the
     * first-launch stamp is written a little after the system's install time.
     */
    public static boolean isSameTime(long timeMillis, long otherMillis) {
        return TimeUtils.isSameDay(timeMillis, otherMillis);
    }

    /**
     * The next local midnight, in milliseconds: when the day's tasks start over.
     */
    public static long getCrossDayTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUtils.startOfDay(System.currentTimeMillis()));
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * Seconds as "HH:mm:ss": 3725 gives "01:02:05". Negative values count as 0.
     */
    public static String formatTime(long seconds) {
        long total = Math.max(0L, seconds);
        return String.format(Locale.US, "%02d:%02d:%02d", total / 3600L, total % 3600L / 60L, total % 60L);
    }
}
