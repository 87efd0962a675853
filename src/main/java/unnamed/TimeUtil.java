/*
 * Applies a stored server-minus-device offset to every reading, so now and getCurrentDay follow
 * the server clock once setServerTime has run. Until then the offset is zero and device time is
 * used.
 */
package unnamed;

import java.util.Calendar;

/**
 * The SDK's clock: the device time corrected by the server time that the login answer gives.
 */
public final class TimeUtil {
    public static volatile long serverOffset;

    public static void setServerTime(long serverTime) {
        // A non-positive server time keeps the previous offset. Example: server 1,000,500 against
        // device 1,000,000 gives an offset of 500.
        if (serverTime > 0) {
            serverOffset = serverTime - System.currentTimeMillis();
        }
    }

    public static long now() {
        return System.currentTimeMillis() + serverOffset;
    }

    public static long currentTimeMillis() {
        return now();
    }

    /**
     * The start of today (local time), in milliseconds.
     */
    public static long getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Uses the device's default time zone and the raw times given, with no server offset applied.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
