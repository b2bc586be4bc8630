/*
 * Formats a LatLng as six-decimal "lat, lng" text and converts it to a Location with provider
 * "gps".
 */
package com.cydaza.android.foundation.extension

import android.location.Location

import com.google.android.gms.maps.model.LatLng

fun LatLng.toDisplayString(): String {
    // String.format uses the default locale, so the decimal separator can be a comma.
    return String.format("%.6f, %.6f", latitude, longitude)
}

fun LatLng.toLocation(): Location {
    val location = Location("gps")
    location.latitude = latitude
    location.longitude = longitude
    return location
}
