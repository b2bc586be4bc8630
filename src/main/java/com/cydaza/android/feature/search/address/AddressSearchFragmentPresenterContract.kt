package com.cydaza.android.feature.search.address

import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse

/**
 * Only groups the View and Presenter interfaces together.
 */
class AddressSearchFragmentPresenterContract {

    interface View {
        fun onGetPredictions(response: FindAutocompletePredictionsResponse)
        /**
         * Signals that a place fetch has started. It is followed by onPlaceLocationLoaded on
         * success, onPlaceLocationFailed on failure.
         */
        fun onProgress()
        fun onPlaceLocationLoaded(prediction: AutocompletePrediction, place: Place)
        fun onPlaceLocationFailed()
    }

    interface Presenter {
        /**
         * The view is held until unsubscribe is called.
         */
        fun subscribe(view: View)
        fun unsubscribe()
        fun search(keyword: String)
        fun getPlaceLocation(prediction: AutocompletePrediction)
    }
}
