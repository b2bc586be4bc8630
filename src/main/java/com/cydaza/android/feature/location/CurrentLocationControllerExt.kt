package com.cydaza.android.feature.location

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location

import com.cydaza.android.YellowPageApplication
import com.cydaza.android.foundation.util.SystemUtil

private val TWO_MINUTES = 2 * 60 * 1000L //2minutes

/**
 * Newer by over two minutes always wins, older by over two minutes never does; otherwise accuracy
 * decides. Example: 30 s newer, same provider, accuracy 250 vs 20 (delta 230) is rejected; at 120
 * vs 20 (delta 100) it is accepted.
 */
fun CurrentLocationController.isBetterLocation(location: Location, currentBestLocation: Location?): Boolean {
    if (currentBestLocation == null) {
        // A new location is always better than no location
        return true
    }

    // Check whether the new location fix is newer or older
    val timeDelta = location.time - currentBestLocation.time
    val isSignificantlyNewer = timeDelta > TWO_MINUTES
    val isSignificantlyOlder = timeDelta < -TWO_MINUTES
    val isNewer = timeDelta > 0

    // If it's been more than two minutes since the current location, use the new location
    // because the user has likely moved
    if (isSignificantlyNewer) {
        return true
    } else if (isSignificantlyOlder) {
        // If the new location is more than two minutes older, it must be worse
        return false
    }

    // Check whether the new location fix is more or less accurate
    val accuracyDelta = location.accuracy - currentBestLocation.accuracy
    // Accuracy is a radius in metres, so a larger value is worse.
    val isLessAccurate = accuracyDelta > 0
    val isMoreAccurate = accuracyDelta < 0
    val isSignificantlyLessAccurate = accuracyDelta > 200

    // Check if the old and new location are from the same provider
    val isFromSameProvider = location.provider == currentBestLocation.provider

    // Determine location quality using a combination of timeliness and accuracy
    return isMoreAccurate || isNewer && !isLessAccurate || isNewer && !isSignificantlyLessAccurate && isFromSameProvider
}

/**
 * Only fine location counts; a user granting coarse location alone gets false.
 */
fun CurrentLocationController.checkPermission(): Boolean {
    return if (SystemUtil.hasMarshmallow()) {
        YellowPageApplication.context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    } else {
        /*no permission needed before marshmallow*/
        true
    }
}
