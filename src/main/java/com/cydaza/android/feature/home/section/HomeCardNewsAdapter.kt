/*
 * Reuses its parent's first-item-with-photo layout and only adds click handling: a tap opens the
 * item's link under the card news title and logs an analytics click.
 */
package com.cydaza.android.feature.home.section

import android.content.Context
import android.view.View
import com.cydaza.android.R
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil
import com.cydaza.android.foundation.util.NaviUtil

class HomeCardNewsAdapter(context: Context) : HomeTopPhotoAndListAdapter(context) {

    override fun onItemClicked(v: View, position: Int, isLongClick: Boolean) {
        NaviUtil.showUrl(context, context.getString(R.string.home_subtitle_card_news), getItem(position).link)
        GoogleAnalyticsUtil.sendEvent("/home/cardNews/item", "click", "")
    }
}
