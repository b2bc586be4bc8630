/*
 * Banner row built on the adapter-bound ViewHolderBase. It opts out of item clicks, long clicks
 * and the default background. Unlike AdViewHolder, loadAd does not remove an existing banner, so a
 * later call with another size or unit changes nothing until destroyAd empties the layout.
 */
package com.cydaza.android.foundation.viewholder

import android.view.View
import android.widget.LinearLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase
import com.cydaza.android.deprecated.base.recyclerview.ViewHolderBase

class ViewHolderAd(
    adapter: RecyclerViewAdapterBase<*, *>,
    view: View
) : ViewHolderBase(adapter, view) {

    private var mAdSize: AdSize = AdSize.MEDIUM_RECTANGLE

    private fun addBanner(unitId: String) {
        if ((itemView as LinearLayout).childCount == 0) {
            val adView = AdView(itemView.context)
            adView.adSize = mAdSize
            adView.adUnitId = unitId
            (itemView as LinearLayout).addView(adView)
            adView.loadAd(AdRequest.Builder().build())
        }
    }

    override fun isItemClickable(): Boolean {
        return false
    }

    override fun isItemLongClickable(): Boolean {
        return false
    }

    override fun useDefaultBackground(): Boolean {
        return false
    }

    fun loadAd(adSize: AdSize, unitId: String) {
        mAdSize = adSize
        addBanner(unitId)
    }

    fun destroyAd() {
        if ((itemView as LinearLayout).childCount > 0) {
            val adView = (itemView as LinearLayout).getChildAt(0)
            adView.run {
                // The first child is cast to AdView unconditionally, so the root must hold only
                // banners added by addBanner, or this throws ClassCastException.
                val adView = this as AdView
                adView.removeAllViews()
                adView.destroy()
                (itemView as LinearLayout).removeView(adView)
            }
        }
    }
}
