/*
 * Listener with empty default handlers, so subclasses override only the outcomes they need.
 */
package com.cydaza.android.feature.location

import android.location.Location

abstract class LocationResultCallback {
    open fun onNoLocation() {}
    open fun onNoLocationPermission() {}
    open fun onProviderDisabled() {}
    open fun onLocationUpdated(manager: CurrentLocationController, location: Location) {}
}
