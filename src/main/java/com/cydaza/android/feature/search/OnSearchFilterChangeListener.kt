/*
 * Receives the form's search criteria, or a picked keyword suggestion's branch and id.
 */
package com.cydaza.android.feature.search

import com.cydaza.android.model.yp.SearchCriteria

interface OnSearchFilterChangeListener {
    fun onSearchFilterChanged(searchCriteria: SearchCriteria)
    fun onSearchFilterBusinessSelected(branch: String?, id: Long)
}
