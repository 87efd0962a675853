/*
 * Holds the most recent non-null location handed in, but only between start and stop; the
 * constructor ignores its arguments.
 */
package unnamed;

import android.content.Context;
import android.location.Location;

import androidx.annotation.Nullable;

/** Keeps the last position delivered while the position updates run. */
public final class LocationTracker {
    private boolean tracking;
    @Nullable
    private Location lastLocation;

    public LocationTracker(Context context, @Nullable LocationOptions options) {
    }

    public synchronized void start() {
        tracking = true;
    }

    public synchronized void stop() {
        tracking = false;
    }

    public synchronized void updateLocation(@Nullable Location location) {
        // Updates that arrive outside tracking, and null ones, leave the earlier location in
        // place.
        if (tracking && location != null) {
            lastLocation = location;
        }
    }
}
