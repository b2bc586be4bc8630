/*
 * Looks up keyword suggestions near the device's current location, debounced, and hands them to
 * the attached view. Each call records the keyword and needs a valid location. It then cancels
 * pending work and starts a 450 ms timer, and when the timer fires it makes the network request
 * whose result reaches the view on the main thread. subscribe must come first for results to go
 * anywhere; unsubscribe drops the view and cancels pending work.
 */
package com.cydaza.android.feature.search

import com.cydaza.android.YellowPageApplication
import com.cydaza.android.feature.location.CurrentLocationController
import com.cydaza.android.repository.NetworkApiProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class YpSearchFilterFragmentPresenter : YpSearchFilterFragmentPresenterContract.Presenter {
    /**
     * Null before subscribe and after unsubscribe; the safe call then drops any result that
     * arrives.
     */
    private var view: YpSearchFilterFragmentPresenterContract.View? = null

    /**
     * Holds both the timer and the request it starts, so one clear cancels either stage; clear
     * rather than dispose keeps it reusable after unsubscribe.
     */
    private val keywordTypeAheadDisposable = CompositeDisposable()

    var keyword: String? = null

    override fun subscribe(view: YpSearchFilterFragmentPresenterContract.View) {
        this.view = view
    }

    override fun unsubscribe() {
        view = null
        keywordTypeAheadDisposable.clear()
    }

    override fun searchKeywordTypeAhead(keyword: String) {
        this.keyword = keyword

        val locationController = CurrentLocationController.getInstance(YellowPageApplication.context)
        // Without a usable current location nothing is queried; the keyword is still recorded.
        if (!locationController.hasValidLocation()) return
        val location = locationController.currentLocation ?: return

        // Typing "ab" then "abc" within 450 ms cancels the first timer, so only "abc" is queried.
        keywordTypeAheadDisposable.clear()
        // Debounce: only query after the user stops typing for a moment
        keywordTypeAheadDisposable.add(
                Observable.timer(450, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // The request joins the same composite from inside the timer callback,
                            // so a later call also cancels a request still in flight.
                            keywordTypeAheadDisposable.add(
                                    NetworkApiProvider.shared.api.getKeywordTypeAhead(
                                            keyword = keyword,
                                            lat = location.latitude,
                                            lng = location.longitude
                                    ).subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe({
                                                // The keyword captured by this call is passed back
                                                // with its list, so the view receives the text that
                                                // produced these suggestions.
                                                view?.onKeywordTypeAheadLoaded(keyword, it.payload.list)
                                            }, {

                                            })
                            )
                        }
        )
    }

}
