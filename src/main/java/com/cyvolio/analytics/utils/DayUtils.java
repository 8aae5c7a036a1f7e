/*
 * Turns epoch milliseconds into day numbers in the device's default time zone and tests whether
 * two instants fall on the same local calendar day.
 */
package com.cyvolio.analytics.utils;

import java.util.TimeZone;

/**
 * 时间工具类
 *
 */
public class DayUtils {
    public static final long MILLIS_PER_DAY = 86400000L;
    public static final int SECONDS_PER_DAY = 86400;

    /**
     * getOffset includes daylight saving for that instant, so the shift matches the local wall
     * clock before dividing by a day's length.
     */
    public static long toLocalEpochDay(long timestampMillis) {
        int difference = TimeZone.getDefault().getOffset(timestampMillis);
        long timestampWithOffsetMillis = timestampMillis + difference;
        return timestampWithOffsetMillis / 86400000L;
    }

    /**
     * The range check rejects pairs a full day or more apart before the zone lookups. For example,
     * 23:00 and 01:00 the next morning are only 2 hours apart, but their day numbers differ, so
     * the result is false.
     */
    public static boolean isSameDay(long timestampMillis1, long timestampMillis2) {
        long timeDifference = timestampMillis1 - timestampMillis2;
        return timeDifference < 86400000L && timeDifference > -86400000L && toLocalEpochDay(timestampMillis1) == toLocalEpochDay(timestampMillis2);
    }
}
