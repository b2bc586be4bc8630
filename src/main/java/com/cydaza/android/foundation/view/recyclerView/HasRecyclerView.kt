/*
 * Lets a screen supply a RecyclerViewBuilder, or null for none.
 */
package com.cydaza.android.foundation.view.recyclerView

interface HasRecyclerView {
    fun onCreateRecyclerView(): RecyclerViewBuilder?
}
