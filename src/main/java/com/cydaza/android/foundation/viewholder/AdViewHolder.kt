/*
 * Recycler row whose LinearLayout root holds at most one banner AdView, created on demand. loadAd
 * records the size, tears down any existing banner with destroyAd, then adds and loads a fresh
 * one, so each call replaces the previous banner.
 */
package com.cydaza.android.foundation.viewholder

import android.view.View
import android.widget.LinearLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.cydaza.android.foundation.view.recyclerView.BaseRecyclerViewHolder

class AdViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

    private var mAdSize: AdSize = AdSize.MEDIUM_RECTANGLE
    private fun addBanner(unitId: String) {
        // The root must be a LinearLayout or the cast throws. Adding only when it is empty keeps
        // one banner per row.
        if ((itemView as LinearLayout).getChildCount() == 0) {
            val adView = AdView(itemView.getContext())
            adView.setAdSize(mAdSize)
            adView.setAdUnitId(unitId)
            (itemView as LinearLayout).addView(adView)
            adView.loadAd(AdRequest.Builder().build())
        }
    }

    fun loadAd(adSize: AdSize, unitId: String) {
        mAdSize = adSize
        destroyAd()
        addBanner(unitId)
    }

    fun destroyAd() {
        if ((itemView as LinearLayout).getChildCount() > 0) {
            val childView = (itemView as LinearLayout).getChildAt(0)
            // A first child that is not an AdView stays in place, and it then also keeps addBanner
            // from adding anything.
            val adView = if (childView is AdView) childView else null
            adView?.run {
                adView.removeAllViews()
                adView.destroy()
                (itemView as LinearLayout).removeView(adView)
            }
        }
    }
}
