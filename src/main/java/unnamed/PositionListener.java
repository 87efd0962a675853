package unnamed;

import android.location.Location;

/** Receives each position that a location client acquires. */
public interface PositionListener {
    /**
     * Called for every fix acquired, so it may run many times.
     */
    void onPosition(Location location);
}
