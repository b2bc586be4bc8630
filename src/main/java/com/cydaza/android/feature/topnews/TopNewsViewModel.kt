/*
 * Fetches top news from the repository and publishes loading, success and error states through a
 * LiveData of Resource. load runs the request on the io scheduler and delivers results on the main
 * thread. It keeps the subscription in a composite that is cleared with the view model, and
 * Factory builds the view model around a given repository.
 */
package com.cydaza.android.feature.topnews

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cydaza.android.foundation.livedata.Resource
import com.cydaza.android.repository.entity.TopNews
import com.cydaza.android.repository.news.TopNewsRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class TopNewsViewModel(private val topNewsRepository: TopNewsRepository) : ViewModel() {

    val list: MutableLiveData<Resource<List<TopNews>>> by lazy {
        MutableLiveData<Resource<List<TopNews>>>()
    }

    private val disposable = CompositeDisposable()

    fun load() {
        // Set synchronously before subscribing so the observer shows progress at once. Assigning
        // value requires the main thread, so load must be called from it.
        list.value = Resource.Loading()
        topNewsRepository.getTopNews()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    list.value = Resource.Success(it)
                },
                {
                    // A fixed message is used when the throwable has none.
                    list.value = Resource.Error(it.message ?: "Network Error")
                }
            ).run {
                // Tracking the subscription lets onCleared dispose a pending request, so no state
                // is posted after the view model is gone.
                disposable.add(this)
            }
    }

    override fun onCleared() {
        super.onCleared()
        disposable.clear()
    }

    class Factory(private val topNewsRepository: TopNewsRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // modelClass is ignored, so this factory always returns a TopNewsViewModel through an
            // unchecked cast.
            return TopNewsViewModel(topNewsRepository) as T
        }
    }
}
