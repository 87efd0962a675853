package unnamed;

import com.baseflow.geolocator.errors.ErrorCodes;

/** Receives whether the location services are enabled, or the error of the check. */
public interface SettingsResultCallback {
    void onResult(boolean enabled);

    /**
     * Called instead of onResult when the check itself fails.
     */
    void onError(ErrorCodes errorCode);
}
