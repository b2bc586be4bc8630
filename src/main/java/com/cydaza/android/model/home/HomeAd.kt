/*
 * Carries a single mutable string identifier, unitId, for one ad entry.
 */
package com.cydaza.android.model.home

data class HomeAd(
    var unitId: String
)
