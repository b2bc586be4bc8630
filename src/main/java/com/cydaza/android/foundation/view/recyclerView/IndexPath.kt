/*
 * Identifies an item by its section and its row within that section.
 */
package com.cydaza.android.foundation.view.recyclerView

data class IndexPath(val section:Int, val row:Int)
