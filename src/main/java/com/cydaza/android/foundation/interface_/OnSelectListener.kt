/*
 * Callback interface through which a selected item of type T is handed to a listener.
 */
package com.cydaza.android.foundation.interface_

interface OnSelectListener<T> {
    fun onItemSelected(item: T)
}
