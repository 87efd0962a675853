/*
 * Gets device positions from the fused location provider for callers of the AdProvider interface.
 * show stores the position and error callbacks, checks location settings for a request built from
 * locationOptions, and starts updates on success. A resolvable settings failure instead launches a
 * resolution screen, whose outcome returns through isSupported tagged with the random requestCode.
 * Updates arrive on the main looper in locationCallback, which feeds locationTracker and then the
 * position callback. load reads the last known location once, setListener reports whether GPS or
 * network location is usable, and release stops the tracker and the updates.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baseflow.geolocator.errors.ErrorCodes;
import com.baseflow.geolocator.location.LocationAccuracy;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;

public class GeolocatorHandler implements AdProvider {

    public final Context context;

    public final FusedLocationProviderClient fusedClient;
    @Nullable
    public final LocationOptions locationOptions;
    public final LocationTracker locationTracker;
    /**
     * Random code from 0 to 65535 that tags the settings-resolution result, so isSupported can
     * tell it apart from other activity results.
     */
    public final int requestCode;
    /**
     * Set by show; while it is null, incoming results remove the updates and report an error
     * instead.
     */
    @Nullable
    public PositionListener positionCallback;

    @Nullable
    public ErrorCallback errorCallback;

    public final LocationCallback locationCallback;

    public GeolocatorHandler(@NonNull Context context, @Nullable LocationOptions locationOptions) {
        this.context = context;
        this.fusedClient = LocationServices.getFusedLocationProviderClient(this.context);
        this.locationOptions = locationOptions;
        this.locationTracker = new LocationTracker(this.context, locationOptions);
        this.requestCode = this.generateRequestCode();

        this.locationCallback = new LocationCallback() {
            @Override
            public synchronized void onLocationAvailability(@NonNull LocationAvailability locationAvailability) {
                // Reports disabled services only when the provider says location is unavailable
                // and the system setting is also off, and only if show has set an error callback.
                if (!locationAvailability.isLocationAvailable()
                        && !GeolocatorHandler.this.isLocationEnabled(context)
                        && GeolocatorHandler.this.errorCallback != null) {
                    GeolocatorHandler.this.errorCallback.onError(ErrorCodes.locationServicesDisabled);
                }

            }

            @Override
            public synchronized void onLocationResult(@NonNull LocationResult locationResult) {
                // With no position listener there is nothing to deliver to, so updates are removed
                // to stop further callbacks.
                if (GeolocatorHandler.this.positionCallback == null) {
                    Log.e("FlutterGeolocator", "LocationCallback was called with empty locationResult or no positionChangedCallback was registered.");
                    GeolocatorHandler.this.fusedClient.removeLocationUpdates(GeolocatorHandler.this.locationCallback);
                    if (GeolocatorHandler.this.errorCallback != null) {
                        GeolocatorHandler.this.errorCallback.onError(ErrorCodes.errorWhileAcquiringPosition);
                    }

                } else {
                    // getLastLocation gives the newest location in the batch; the tracker is
                    // updated before the listener sees it.
                    Location location = locationResult.getLastLocation();
                    GeolocatorHandler.this.locationTracker.updateLocation(location);
                    GeolocatorHandler.this.positionCallback.onPosition(location);
                }
            }
        };
    }

    /**
     * The settings satisfy the request, so updates start with the same options the check was built
     * from.
     */
    private void onLocationSettingsSuccess(LocationSettingsResponse response) {
        this.startLocationUpdates(this.locationOptions);
    }

    /**
     * Maps a failed settings check to an action. A resolvable exception with status 6 and a
     * non-null activity starts the system resolution screen, whose result comes back in
     * isSupported. Status 7, any other status, a null activity or a failed launch report
     * locationServicesDisabled. Any other exception is read as an ApiException: status 8502 still
     * starts updates, and every other status reports locationServicesDisabled.
     */
    private void handleSettingsException(Activity activity, ErrorCallback errorHandler, Exception exception) {
        if (exception instanceof ResolvableApiException) {
            if (activity == null) {
                errorHandler.onError(ErrorCodes.locationServicesDisabled);
            } else {
                ResolvableApiException resolvableApiException = (ResolvableApiException) exception;
                switch (resolvableApiException.getStatusCode()) {
                    case 6:
                        try {
                            resolvableApiException.startResolutionForResult(activity, this.requestCode);
                            break;
                        } catch (IntentSender.SendIntentException e) {
                            errorHandler.onError(ErrorCodes.locationServicesDisabled);
                            break;
                        }
                    case 7:
                    default:
                        errorHandler.onError(ErrorCodes.locationServicesDisabled);
                }
            }
        } else if (((ApiException) exception).getStatusCode() == 8502) {
            this.startLocationUpdates(this.locationOptions);
        } else {
            errorHandler.onError(ErrorCodes.locationServicesDisabled);
        }
    }

    /**
     * lowest, low and medium map to the no-power, low-power and balanced priorities; every other
     * accuracy gets high accuracy.
     */
    public static int toPriority(@NonNull LocationAccuracy accuracy) {
        switch (accuracy) {
            case lowest:
                return LocationRequest.PRIORITY_NO_POWER;
            case low:
                return LocationRequest.PRIORITY_LOW_POWER;
            case medium:
                return LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;

            default:
                return LocationRequest.PRIORITY_HIGH_ACCURACY;
        }
    }

    /**
     * With null options the request keeps its defaults. The fastest interval is half the requested
     * one, so an interval of 10000 ms allows updates as often as every 5000 ms.
     */
    public static LocationRequest createLocationRequest(@Nullable LocationOptions options) {
        LocationRequest locationRequest = LocationRequest.create();
        if (options != null) {
            locationRequest.setPriority(toPriority(options.getAccuracy()));
            locationRequest.setInterval(options.getInterval());
            locationRequest.setFastestInterval(options.getInterval() / 2);
            locationRequest.setSmallestDisplacement(options.getDistanceFilter());
        }

        return locationRequest;
    }

    /**
     * Below API 33 the create() path is used. From 33 the Builder is used, starting from a 0 ms
     * interval when options are null; on this path the minimum update interval equals the interval
     * instead of half of it.
     */
    public static LocationRequest buildLocationRequest(@Nullable LocationOptions options) {
        if (Build.VERSION.SDK_INT < 33) {
            return createLocationRequest(options);
        } else {
            LocationRequest.Builder builder = new LocationRequest.Builder(0L);
            if (options != null) {
                builder.setPriority(toPriority(options.getAccuracy()));
                builder.setIntervalMillis(options.getInterval());
                builder.setMinUpdateIntervalMillis(options.getInterval());
                builder.setMinUpdateDistanceMeters(options.getDistanceFilter());
            }

            return builder.build();
        }
    }

    /**
     * Turns a settings-check task into a yes or no. A failed task or a null response reports
     * locationServicesDisabled. Otherwise the result is true when GPS or network location is
     * usable, and false when the states are missing.
     */
    public static void onSettingsResult(SettingsResultCallback ad, Task<LocationSettingsResponse> task) {
        if (!task.isSuccessful()) {
            ad.onError(ErrorCodes.locationServicesDisabled);
            return;
        }

        LocationSettingsResponse response = (LocationSettingsResponse) task.getResult();
        if (response != null) {
            LocationSettingsStates states = response.getLocationSettingsStates();
            boolean isGpsUsable = states != null && states.isGpsUsable();
            boolean isNetworkUsable = states != null && states.isNetworkLocationUsable();
            ad.onResult(isGpsUsable || isNetworkUsable);
        } else {
            ad.onError(ErrorCodes.locationServicesDisabled);
        }

    }

    /**
     * Wraps the single location request, so the settings check tests exactly what will later be
     * requested.
     */
    public static LocationSettingsRequest buildLocationSettingsRequest(LocationRequest locationRequest) {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        return builder.build();
    }

    /**
     * Logs, then reports errorWhileAcquiringPosition if a handler was given; the exception itself
     * is not passed on.
     */
    public static void onLastLocationError(ErrorCallback errorHandler, Exception exception) {
        Log.e("Geolocator", "Error trying to get last the last known GPS location");
        if (errorHandler != null) {
            errorHandler.onError(ErrorCodes.errorWhileAcquiringPosition);
        }

    }

    /**
     * Stops the tracker and removes updates; the stored callbacks are not cleared.
     */
    @Override
    public void release() {
        this.locationTracker.stop();
        this.fusedClient.removeLocationUpdates(this.locationCallback);
    }

    /**
     * Handles the activity result of the settings resolution, consuming only results that carry
     * this handler's requestCode. Result -1 (RESULT_OK) restarts updates and returns true when
     * options and both callbacks are set, and returns false without an error when any of them is
     * missing. Any other result code returns false and reports locationServicesDisabled.
     */
    @Override
    public boolean isSupported(int requestCode, int resultCode) {
        if (requestCode == this.requestCode) {
            switch (resultCode) {
                // Implicit Accept
                case -1:
                    if (this.locationOptions != null && this.positionCallback != null && this.errorCallback != null) {
                        this.startLocationUpdates(this.locationOptions);
                        return true;
                    }

                    return false;
                // Implicit Denied
                case 0:
                default:
                    if (this.errorCallback != null) {
                        this.errorCallback.onError(ErrorCodes.locationServicesDisabled);
                    }

                    return false;
            }

        } else {
            return false;
        }
    }

    public final int generateRequestCode() {
        synchronized (this) {
            SecureRandom random = new SecureRandom();
            int code;
            // nextInt(0x10000) yields 0 to 65535 inclusive.
            code = random.nextInt(0x10000);
            return code;
        }
    }

    public boolean isLocationEnabled(Context context) {
        return LocationServiceUtils.isEnabled(this, context);
    }

    @Override
    @SuppressLint({"MissingPermission"})
    public void show(@Nullable Activity activity, @NonNull PositionListener positionListener, @NonNull ErrorCallback errorHandler) {
        // The callbacks are stored before the asynchronous check, so locationCallback and
        // isSupported can reach them later.
        this.positionCallback = positionListener;
        this.errorCallback = errorHandler;
        LocationRequest locationRequest = buildLocationRequest(this.locationOptions);
        LocationSettingsRequest locationSettingsRequest = buildLocationSettingsRequest(locationRequest);
        // Success starts updates; failure goes to handleSettingsException, which needs the
        // activity to show a resolution.
        LocationServices.getSettingsClient(this.context).checkLocationSettings(locationSettingsRequest).addOnSuccessListener((response) -> this.onLocationSettingsSuccess(response)).addOnFailureListener((ex) -> this.handleSettingsException(activity, errorHandler, ex));
    }

    @SuppressLint("MissingPermission")
    public final void startLocationUpdates(LocationOptions locationOptions) {
        LocationRequest locationRequest = buildLocationRequest(locationOptions);
        // The tracker starts before updates are requested, and locationCallback runs on the main
        // looper, so results are delivered on the main thread.
        this.locationTracker.start();
        this.fusedClient.requestLocationUpdates(locationRequest, this.locationCallback, Looper.getMainLooper());
    }

    @Override
    public void setListener(SettingsResultCallback ad) {
        // Checks a settings request that holds no location request and reports usability through
        // onSettingsResult.
        LocationServices.getSettingsClient(this.context).checkLocationSettings((new LocationSettingsRequest.Builder()).build()).addOnCompleteListener((task) -> onSettingsResult(ad, task));
    }

    @Override
    @SuppressLint("MissingPermission")
    public void load(PositionListener positionListener, ErrorCallback errorHandler) {
        // One-shot read of the cached last location; the value passed to the listener can be null
        // when nothing is cached.
        this.fusedClient.getLastLocation().addOnSuccessListener(positionListener::onPosition).addOnFailureListener((exception) -> onLastLocationError(errorHandler, exception));
    }
}
