package unnamed;

import android.content.Context;
import android.location.LocationManager;

/** Whether the device's location services are on, as the system's location manager says. */
public final class LocationServiceUtils {

    /**
     * A missing location manager counts as disabled rather than throwing.
     */
    public static boolean isEnabled(AdProvider client, Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isLocationEnabled();
    }
}
