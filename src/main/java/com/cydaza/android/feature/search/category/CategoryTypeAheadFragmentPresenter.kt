/*
 * Debounces search keywords and fetches matching categories, reporting progress, results and
 * failures to the bound view on the main thread. Each search call clears the composite disposable
 * first, which cancels the previous timer and any request still in flight. As a result, only a
 * keyword followed by 550 ms without another call reaches the network. Call subscribe before
 * search for callbacks to land; unsubscribe drops the view and cancels pending work.
 */
package com.cydaza.android.feature.search.category

import com.cydaza.android.repository.NetworkApiProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class CategoryTypeAheadFragmentPresenter : CategoryTypeAheadFragmentPresenterContract.Presenter{
    private var view: CategoryTypeAheadFragmentPresenterContract.View? = null
    /**
     * Holds at most one timer and the request it started, because each search clears it before
     * adding.
     */
    private val disposable: CompositeDisposable = CompositeDisposable()
    override fun subscribe(view: CategoryTypeAheadFragmentPresenterContract.View) {
        this.view = view
    }

    override fun unsubscribe() {
        view = null
        disposable.clear()
    }

    override fun search(keyword: String) {
        // Progress shows at once on every keystroke, before the delay runs.
        view?.onProgress()

        // Example: typing "a" and then "b" 300 ms apart cancels the first timer, so only "ab" is
        // requested, 550 ms after the second keystroke.
        disposable.clear()
        disposable.add( // debounce
                Observable.timer(550L, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // The request joins the same composite, so a later search or
                            // unsubscribe cancels it too.
                            disposable.add(
                                    NetworkApiProvider.shared.api.geCategoryTypeAhead(keyword)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe({
                                                // After unsubscribe, view is null and the result is
                                                // dropped.
                                                view?.onDataLoaded(it.payload.list)
                                            }, {
                                                view?.onDataLoadFailed()
                                            }))}))
    }
}
