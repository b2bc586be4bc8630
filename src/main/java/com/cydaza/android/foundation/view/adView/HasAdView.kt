package com.cydaza.android.foundation.view.adView

/**
 * Implemented by screens that supply an AdViewBuilder; NBaseDialogFragment calls onCreateAdView
 * during onViewCreated.
 */
interface HasAdView {

    fun onCreateAdView(): AdViewBuilder
}
