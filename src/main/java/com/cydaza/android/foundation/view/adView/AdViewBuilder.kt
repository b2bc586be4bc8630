/*
 * Places a banner ad into a container view of a fragment or activity. Builder collects the
 * container id, the unit id and whether to use Ad Manager, and build() turns them into a fixed
 * AdViewBuilder. Its init() finds the container and clears it. Only for a non-empty unit id does
 * init() show the container and add and load either a standard AdView or an AdManagerAdView, both
 * of banner size.
 */
package com.cydaza.android.foundation.view.adView

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.cydaza.android.R

class AdViewBuilder private constructor(
    private val adContainerId: Int,
    private val adUnitId: String,
    private val isAdManager: Boolean
) {

    /**
     * Accepts Any, but only Fragment and AppCompatActivity are recognized; for anything else
     * container stays null and init returns without doing anything.
     */
    fun init(fragmentOrActivity: Any) {
        var context: Context? = null
        var container: ViewGroup? = null
        when (fragmentOrActivity) {
            is Fragment -> {
                context = fragmentOrActivity.context!!
                // A fragment's view must already exist, so this works from onViewCreated onward;
                // before that, view is null and init returns.
                container = fragmentOrActivity.view?.findViewById(adContainerId)
            }
            is AppCompatActivity -> {
                context = fragmentOrActivity
                container = fragmentOrActivity.findViewById(adContainerId)
            }
        }

        container ?: return
        // Children are removed before the unit-id check, so an empty unit id still clears an
        // earlier ad but leaves the container's visibility as it was.
        container.removeAllViews()

        if (adUnitId.isEmpty()) return

        container.visibility = View.VISIBLE

        // isAdManager chooses between the standard banner and the Ad Manager banner; both use the
        // fixed BANNER size.
        if (!isAdManager) {
            val adView = AdView(context!!).apply {
                adUnitId = this@AdViewBuilder.adUnitId
                setAdSize(AdSize.BANNER)
            }

            container.addView(adView)
            adView.loadAd(AdRequest.Builder().build())
        } else {
            val adView = AdManagerAdView(context!!).apply {
                adUnitId = this@AdViewBuilder.adUnitId
                setAdSizes(AdSize.BANNER)
            }

            container.addView(adView)
            adView.loadAd(AdManagerAdRequest.Builder().build())
        }
    }

    class Builder {
        /**
         * Defaults are container R.id.adContainer, an empty unit id (which makes init only clear
         * the container) and a standard AdView.
         */
        private var containerId: Int = R.id.adContainer
        private var adUnitId: String = ""
        private var isAdManager: Boolean = false

        fun withContainerId(containerId: Int): Builder {
            this.containerId = containerId
            return this
        }

        fun withUnitId(adUnitId: String): Builder {
            this.adUnitId = adUnitId
            return this
        }

        fun isAdManager(isAdManager: Boolean): Builder {
            this.isAdManager = isAdManager
            return this
        }

        fun build(): AdViewBuilder {
            return AdViewBuilder(containerId, adUnitId, isAdManager)
        }
    }
}
