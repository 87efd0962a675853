package unnamed;

import android.content.Context;

import java.util.Calendar;

/**
 * Counts ad clicks per day in the "ygsdk_ad_stats" preferences; a new day starts again from zero.
 */
public class AdStats {
    public static PrefsHelper prefs;

    public static void init(Context context) {
        prefs = new PrefsHelper(context, "ygsdk_ad_stats");
    }

    /**
     * Synchronized so that the read-then-write of the count is not interleaved between callers of
     * this method.
     */
    public static synchronized void recordClick(Context context) {
        if (prefs == null) {
            init(context);
        }
        // Only the day-of-year number is compared, so the count also resets when that number
        // changes at the new year.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int count = prefs.getInt("click_day") == today ? prefs.getInt("click_count") : 0;
        prefs.putInt("click_day", today);
        prefs.putInt("click_count", count + 1);
    }
}
