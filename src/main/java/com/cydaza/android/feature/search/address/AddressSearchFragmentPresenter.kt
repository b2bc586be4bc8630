/*
 * Turns search text into Places autocomplete predictions and turns a chosen prediction into a
 * place with coordinates. Each keyword waits 650 ms on a timer held in a CompositeDisposable, so
 * newer text replaces an older pending query. Results go to the subscribed view, which is nulled
 * on unsubscribe so callbacks that arrive later do nothing. subscribe must run before search, or
 * the results have nowhere to go.
 */
package com.cydaza.android.feature.search.address

import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.cydaza.android.R
import com.cydaza.android.YellowPageApplication
import com.cydaza.android.foundation.util.LogUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class AddressSearchFragmentPresenter : AddressSearchFragmentPresenterContract.Presenter {

    /**
     * Null before subscribe and after unsubscribe; every callback calls it through a safe call.
     */
    private var view: AddressSearchFragmentPresenterContract.View? = null

    private val disposable = CompositeDisposable()

    private val placesClient: PlacesClient

    /**
     * Needs the application context and the API key resource; it runs for every presenter created.
     */
    init {
        YellowPageApplication.context.run {
            Places.initialize(this, this.getString(R.string.google_map_api_key))
            placesClient = Places.createClient(this)
        }
    }

    override fun subscribe(view: AddressSearchFragmentPresenterContract.View) {
        this.view = view
    }

    override fun unsubscribe() {
        view = null
        disposable.clear()
    }

    override fun search(keyword: String) {

        // Returns before the clear below, so an empty box sends no request.
        if (keyword.isEmpty()) return

        // Debounce: a new keyword cancels the pending query
        disposable.clear()
        // Example: typing "ab" and then "abc" within 650 ms clears the "ab" timer, so only "abc"
        // is queried, 650 ms after the last keystroke.
        disposable.add(
            Observable.timer(650, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val request = FindAutocompletePredictionsRequest.builder()
                        .setQuery(keyword)
                        .build()
                    placesClient.findAutocompletePredictions(request)
                        .addOnSuccessListener {
                            view?.onGetPredictions(it)
                        }
                        .addOnFailureListener {
                            // A failure is only logged; the view is not told, and the list keeps
                            // its previous predictions.
                            LogUtil.log(it.message)
                        }
                }
        )
    }

    override fun getPlaceLocation(prediction: AutocompletePrediction) {

        view?.onProgress()

        // Only LAT_LNG is requested, so the Place passed on carries coordinates and no other
        // requested fields.
        val request = FetchPlaceRequest.newInstance(
            prediction.placeId, listOf(Place.Field.LAT_LNG)
        )

        // This task is not tracked by the disposable and cannot be cancelled. The null-safe view
        // calls cover detachment.
        placesClient.fetchPlace(request)
            .addOnSuccessListener {
                view?.onPlaceLocationLoaded(prediction, it.place)
            }
            .addOnFailureListener {
                view?.onPlaceLocationFailed()
            }
    }
}
