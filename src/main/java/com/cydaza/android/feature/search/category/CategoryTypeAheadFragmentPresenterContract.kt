/*
 * Pairs the presenter and view roles: the presenter calls onProgress, then onDataLoaded or
 * onDataLoadFailed.
 */
package com.cydaza.android.feature.search.category

import com.cydaza.android.model.yp.Category

class CategoryTypeAheadFragmentPresenterContract {
    interface Presenter {
        fun subscribe(view: View)
        fun unsubscribe()
        fun search(keyword: String)
    }

    interface View {
        fun onProgress()
        fun onDataLoaded(list: List<Category>)
        fun onDataLoadFailed()
    }
}
