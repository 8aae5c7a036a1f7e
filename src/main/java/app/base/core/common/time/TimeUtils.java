/*
 * Compares instants by calendar day in the device's default time zone: startOfDay moves an instant
 * back to local midnight, and daysBetween counts whole days between two such midnights.
 */
package app.base.core.common.time;

import java.util.Calendar;

/**
 * Calendar-day comparisons in the device time zone, for once-a-day prompts and clean-ups.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Equal year and day of year means the same day, so 31 December and 1 January of the next year
     * differ.
     */
    public static boolean isSameDay(long timeMillis, long otherMillis) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(timeMillis);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(otherMillis);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Calendar days between the two instants, whichever comes first: 23:50 and 00:10 the next
     * day are 1 day apart.
     */
    public static int daysBetween(long timeMillis, long otherMillis) {
        long first = startOfDay(Math.min(timeMillis, otherMillis));
        long second = startOfDay(Math.max(timeMillis, otherMillis));
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(first);
        int days = 0;
        // Stepping one calendar day at a time instead of dividing by 86,400,000 ms counts a 23- or
        // 25-hour daylight-saving day as one day; equal days give 0.
        while (day.getTimeInMillis() < second) {
            day.add(Calendar.DAY_OF_YEAR, 1);
            days++;
        }
        return days;
    }

    public static long startOfDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
