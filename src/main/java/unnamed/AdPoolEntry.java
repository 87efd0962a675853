package unnamed;

import android.os.SystemClock;

/**
 * One ad waiting in a cache pool. The pools keep entries in sorted sets: the best ecpm comes out
 * first, and among equal ecpm the earliest entry.
 */
public class AdPoolEntry implements Comparable<AdPoolEntry> {

    public final AbstractAdLoader2 adLoader;

    public final long enterTime;

    public AdPoolEntry(AbstractAdLoader2 adLoader) {
        this.adLoader = adLoader;
        this.enterTime = SystemClock.elapsedRealtime();
        // The ad's expiry runs from its first entry into any pool, so moving between pools keeps it.
        if (adLoader != null && adLoader.expireTime <= 0) {
            // Example: entry at 10,000 ms with expireMillis 60,000 expires at 70,000; later pools
            // keep that deadline.
            adLoader.expireTime = enterTime + AdCacheManager2.expireMillis;
        }
    }

    public static AdPoolEntry create(AbstractAdLoader2 loader) {
        return new AdPoolEntry(loader);
    }

    /** True when the loader has been pooled and its cache time is over. */
    public static boolean isStale(AbstractAdLoader2 loader) {
        // An expireTime of 0 means the loader was never pooled, so it is never stale.
        return loader != null && loader.expireTime > 0 && SystemClock.elapsedRealtime() >= loader.expireTime;
    }

    public boolean isExpired() {
        return isStale(adLoader);
    }

    public long getEnterTime() {
        return enterTime;
    }

    @Override
    public int compareTo(AdPoolEntry other) {
        // The same loader compares as 0, matching equals(), so a sorted set holds each loader
        // once.
        if (adLoader == other.adLoader) {
            return 0;
        }
        // Arguments are reversed so that the higher ecpm sorts first.
        int byEcpm = Double.compare(other.adLoader.resolveEcpm(), adLoader.resolveEcpm());
        if (byEcpm != 0) {
            return byEcpm;
        }
        if (enterTime != other.enterTime) {
            return enterTime < other.enterTime ? -1 : 1;
        }
        // The last tie-break keeps distinct loaders with equal ecpm and entry time from comparing
        // as 0 and being dropped by the set.
        return Integer.compare(System.identityHashCode(adLoader), System.identityHashCode(other.adLoader));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdPoolEntry && ((AdPoolEntry) o).adLoader == adLoader;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(adLoader);
    }

    @Override
    public String toString() {
        return adLoader == null ? "null" : adLoader.getSlotName() + "(" + adLoader.resolveEcpm() + ")";
    }
}
