package app.basic.common.util.time;

import app.base.core.common.time.TimeUtils;

/**
 * Same-day check for the coin guide steps.
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static boolean isSameDay(long timeMillis, long otherMillis) {
        return TimeUtils.isSameDay(timeMillis, otherMillis);
    }
}
