package unnamed;

import com.baseflow.geolocator.location.LocationAccuracy;

/** What a location request asks for: its accuracy, its interval in ms and its distance filter in m. */
public final class LocationOptions {
    private final LocationAccuracy accuracy;
    private final long interval;
    private final float distanceFilter;

    /**
     * Stores the values as given, with no range check, and a null accuracy is accepted.
     */
    public LocationOptions(LocationAccuracy accuracy, long interval, float distanceFilter) {
        this.accuracy = accuracy;
        this.interval = interval;
        this.distanceFilter = distanceFilter;
    }

    public LocationAccuracy getAccuracy() {
        return accuracy;
    }

    /**
     * In milliseconds, while getDistanceFilter is in metres.
     */
    public long getInterval() {
        return interval;
    }

    public float getDistanceFilter() {
        return distanceFilter;
    }
}
