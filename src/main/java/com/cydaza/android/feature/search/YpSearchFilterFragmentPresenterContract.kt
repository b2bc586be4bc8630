/*
 * Pairs the calls a search-filter screen makes on its presenter with the callback that returns
 * keyword suggestions.
 */
package com.cydaza.android.feature.search

import com.cydaza.android.repository.entity.KeywordTypeAhead

class YpSearchFilterFragmentPresenterContract {
    interface View {
        fun onKeywordTypeAheadLoaded(keyword: String, list: List<KeywordTypeAhead>)
    }

    interface Presenter {
        fun subscribe(view: View)
        fun unsubscribe()
        fun searchKeywordTypeAhead(keyword: String)
    }
}
