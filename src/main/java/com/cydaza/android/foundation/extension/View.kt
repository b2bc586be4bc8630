/*
 * setInVisible hides a view but keeps its layout space (INVISIBLE), while setVisible removes it
 * from layout (GONE).
 */
package com.cydaza.android.foundation.extension

import android.view.View

fun View.setInVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
