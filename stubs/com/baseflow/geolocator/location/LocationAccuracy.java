/*
 * Stand-in for the geolocator_android plugin's com.baseflow.geolocator.location.LocationAccuracy,
 * which no registry serves: the accuracy levels that a location request asks for.
 */
package com.baseflow.geolocator.location;

/**
 * The plugin also has best and bestForNavigation; this stub stops at high.
 */
public enum LocationAccuracy {
    lowest,
    low,
    medium,
    high
}
