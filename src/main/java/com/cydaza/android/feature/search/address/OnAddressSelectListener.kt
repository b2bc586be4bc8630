/*
 * Receives a picked address; the search dialog passes two nulls when the current-location row is
 * tapped.
 */
package com.cydaza.android.feature.search.address

import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place

interface OnAddressSelectListener {
    fun onLocationSelected(prediction: AutocompletePrediction?, place: Place?)
}
