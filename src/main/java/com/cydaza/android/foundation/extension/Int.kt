/*
 * Converts between dp and pixels with the system display density, truncating: at density 2.75,
 * 8.px is 22.
 */
package com.cydaza.android.foundation.extension

import android.content.res.Resources

val Int.dp: Int
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()

val Int.px: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()
