package unnamed;

import java.util.Calendar;

/**
 * Counts shows per ad position type (today's and all), which a loader's statistics report as
 * today_imp_times / total_imp_times, and per show-count key (ShowCountStore).
 */
public class AdEventTracker {
    public static final AdEventTracker INSTANCE = new AdEventTracker();

    public PrefsHelper prefs;

    public static AdEventTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Created lazily on first use, under the instance lock.
     */
    public synchronized PrefsHelper prefs() {
        if (prefs == null) {
            prefs = new PrefsHelper(AdSdkFacade.getApplication(), "ygsdk_ad_imp_times");
        }
        return prefs;
    }

    /**
     * Synchronized so concurrent shows do not interleave the read-increment-write of the counts.
     */
    public synchronized void trackShow(AbstractAdLoader2 loader) {
        int type = loader.adPosType;
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // The today count restarts at 0 when the stored day is not today's day of year.
        int todayCount = prefs().getInt("day_" + type) == today ? prefs().getInt("today_" + type) : 0;
        // The day is written before the count, so the next show reads it as today.
        prefs().putInt("day_" + type, today);
        prefs().putInt("today_" + type, todayCount + 1);
        prefs().putInt("total_" + type, prefs().getInt("total_" + type) + 1);
    }

    /** Shows of this position type today. */
    public synchronized int bindPosition(int adPosType) {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Reads 0 for another day but leaves the stored count in place until the next show.
        return prefs().getInt("day_" + adPosType) == today ? prefs().getInt("today_" + adPosType) : 0;
    }

    /** Shows of this position type in all. */
    public synchronized int getLoaderInfo(int adPosType) {
        return prefs().getInt("total_" + adPosType);
    }

    public void trackCount(String recordShowCountKey) {
        ShowCountStore.getInstance().trackCount(recordShowCountKey);
    }
}
