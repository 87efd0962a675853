/*
 * Formats clock times and elapsed durations as text. format makes a new SimpleDateFormat on each
 * call. formatDuration reuses one shared StringBuilder, guarded by its own monitor, and
 * appendDuration writes the compact day-hour-minute-second-millisecond form into it.
 */
package unnamed;

import androidx.annotation.GuardedBy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeFormatter {
    public static final SimpleDateFormat dateTimeMillisFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.ROOT);
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.ROOT);
    @GuardedBy("sharedStringBuilder")
    public static final StringBuilder sharedStringBuilder = new StringBuilder(33);

    /**
     * A time as text in the given SimpleDateFormat pattern; a null pattern gives
     * "yyyy-MM-dd HH:mm:ss".
     */
    public static String format(long time, String pattern) {
        // A new formatter per call keeps calls from sharing state; the pattern must be valid for
        // SimpleDateFormat.
        return new SimpleDateFormat(pattern != null ? pattern : "yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(time));
    }

    public static String formatDuration(long duration) {
        String formatted;
        StringBuilder builder = sharedStringBuilder;
        synchronized (builder) {
            // The builder is shared, so it is cleared inside the lock before each use and read
            // before the lock is released.
            builder.setLength(0);
            appendDuration(duration, builder);
            formatted = builder.toString();
        }
        return formatted;
    }

    public static void appendDuration(long duration, StringBuilder sb) {
        // Zero is the only input written as "0s"; other values skip units whose count is zero.
        if (duration == 0) {
            sb.append("0s");
            return;
        }
        sb.ensureCapacity(sb.length() + 27);
        boolean wasMinValue = false;
        if (duration < 0) {
            sb.append("-");
            // Negating Long.MIN_VALUE overflows back to itself, so Long.MAX_VALUE stands in for
            // the day count. Example: "-106751991167d7h12m55s808ms".
            if (duration != Long.MIN_VALUE) {
                duration = -duration;
            } else {
                wasMinValue = true;
                duration = Long.MAX_VALUE;
            }
        }
        // Example: 90061001 ms becomes "1d1h1m1s1ms", and 3600000 becomes just "1h".
        if (duration >= 86400000) {
            sb.append(duration / 86400000);
            sb.append("d");
            duration %= 86400000;
        }
        if (wasMinValue) {
            // |Long.MIN_VALUE| % 86400000, since negating Long.MIN_VALUE overflows
            duration = 25975808;
        }
        if (duration >= 3600000) {
            sb.append(duration / 3600000);
            sb.append("h");
            duration %= 3600000;
        }
        if (duration >= 60000) {
            sb.append(duration / 60000);
            sb.append("m");
            duration %= 60000;
        }
        if (duration >= 1000) {
            sb.append(duration / 1000);
            sb.append("s");
            duration %= 1000;
        }
        // Leftover milliseconds are written only when nonzero, so 2000 gives "2s", not "2s0ms".
        if (duration > 0) {
            sb.append(duration);
            sb.append("ms");
        }
    }
}
