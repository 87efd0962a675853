package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * One fill channel (AdChannelHolder): lets at most the configured number of loaders load at once;
 * a loader's result frees its place.
 */
public class AdStateCallbackForChannel implements AdStateCallback {
    public final String channelKey;
    /**
     * Guarded by this object's lock, since every method that touches it is synchronized.
     * Membership uses the loader's equals and hashCode.
     */
    public final Set<AbstractAdLoader2> loading = new HashSet<>();
    public int maxConcurrent = 1;

    public AdStateCallbackForChannel(String channelKey) {
        this.channelKey = channelKey;
    }

    @Override
    public synchronized void onAdResult(AbstractAdLoader2 entity, boolean adResult) {
        loading.remove(entity);
    }

    /** Takes a place for the loader when one is free. */
    @Override
    public synchronized boolean isAdValid(AbstractAdLoader2 entity) {
        // A loader that already holds a place passes again without taking a second one.
        if (loading.contains(entity)) {
            return true;
        }
        // With maxConcurrent 2 and two loaders loading, a third is refused until onAdResult frees
        // a place.
        if (loading.size() >= maxConcurrent) {
            return false;
        }
        loading.add(entity);
        return true;
    }

    /** The channel's concurrency; below 1 counts as 1. */
    @Override
    public synchronized void onErrorCode(int errCode) {
        // The code is taken as the concurrency, so 0 or -3 gives 1 and 4 gives 4.
        maxConcurrent = Math.max(1, errCode);
    }

    @Override
    public String getAdTypeName() {
        return channelKey;
    }
}
