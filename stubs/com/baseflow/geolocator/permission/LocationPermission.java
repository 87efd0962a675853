/*
 * Stand-in for the geolocator_android plugin's com.baseflow.geolocator.permission.LocationPermission,
 * which no registry serves; the project names it as a type only.
 */
package com.baseflow.geolocator.permission;

/**
 * Empty here; the plugin's enum lists denied, deniedForever, whileInUse and always.
 */
public enum LocationPermission {
}
