/*
 * Names the four outcomes CurrentLocationController reports to its listeners.
 */
package com.cydaza.android.feature.location

enum class CallbackType {
    NOProvider,
    NoPermission,
    LocationUpdated,
    NoLocation,
}
