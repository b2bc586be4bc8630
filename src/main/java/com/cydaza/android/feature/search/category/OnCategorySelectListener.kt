/*
 * Callback that a parent fragment implements to receive the category tapped in the type-ahead
 * dialog.
 */
package com.cydaza.android.feature.search.category

import com.cydaza.android.model.yp.Category

interface OnCategorySelectListener {
    fun onCategorySelected(category: Category)
}
