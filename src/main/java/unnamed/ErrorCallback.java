package unnamed;

import com.baseflow.geolocator.errors.ErrorCodes;

/** Receives the error that stops a location request. */
public interface ErrorCallback {
    /**
     * errorCode is a value of the geolocator plugin's ErrorCodes.
     */
    void onError(ErrorCodes errorCode);
}
