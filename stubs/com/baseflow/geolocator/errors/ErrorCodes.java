/*
 * Stand-in for the geolocator_android plugin's com.baseflow.geolocator.errors.ErrorCodes, which
 * no registry serves: the errors that the project's location code reports.
 */
package com.baseflow.geolocator.errors;

/**
 * The plugin's enum has more codes, such as permissionDenied; this stub keeps only two.
 */
public enum ErrorCodes {
    errorWhileAcquiringPosition,
    locationServicesDisabled;

    public String toDescription() {
        switch (this) {
            case locationServicesDisabled:
                return "The location service on the device is disabled.";
            default:
                return "An unexpected error happened while acquiring the device's position.";
        }
    }
}
