/*
 * Shows the hot-deal home section as pages that swipe sideways, with a circle indicator below
 * them. The pages snap into place, and each page holds six items from HotDealPageAdapter. A new
 * list is shuffled and handed to the base holder, and then the indicator is attached to the list
 * again. "More" opens the hot-deal URL from resources externally and logs an event.
 */
package com.cydaza.android.feature.home.section.hotdeal

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.cydaza.android.R
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase
import com.cydaza.android.deprecated.base.recyclerview.viewholder.SubListViewHolder
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil
import com.cydaza.android.foundation.util.NaviUtil
import com.cydaza.android.model.home.HomePhotoItem

import me.relex.circleindicator.CircleIndicator2

class HotDealViewHolder(adapter: RecyclerViewAdapterBase<*, *>, view: View, title: String) :
        SubListViewHolder<HomePhotoItem>(adapter, view, title) {

    private val indicatorView: CircleIndicator2 = view.findViewById(R.id.pagerIndicator)
    /**
     * A single snap helper is shared by the list in init and by the indicator, so both use the
     * same notion of the current page.
     */
    private val pagerSnapHelper: PagerSnapHelper = PagerSnapHelper()

    init {
        // PagerSnapHelper makes a fling settle on one item, so the list moves page by page instead
        // of scrolling freely.
        pagerSnapHelper.attachToRecyclerView(mRecyclerView)
    }

    /**
     * Left empty so that no divider is drawn between pages.
     */
    override fun setDivider() {
    }

    override fun onCreateAdapter(): RecyclerViewAdapterBase<*, *> {
        return HotDealPageAdapter(mRecyclerView.context)
    }

    override fun setLayoutManager() {
        mRecyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
    }

    override fun setSubList(list: ArrayList<HomePhotoItem>?) {
        // shuffle reorders the caller's list in place, so the caller sees the new order. A null
        // list is passed to super unchanged.
        list?.shuffle()
        super.setSubList(list)
        // The indicator is attached after super.setSubList, so it counts pages from the new
        // content. It is attached again on every call.
        indicatorView.attachToRecyclerView(mRecyclerView, pagerSnapHelper)
    }

    override fun onMoreClick() {
        NaviUtil.openExternalUrl(itemView.context, itemView.context.getString(R.string.url_hotdeal))
        GoogleAnalyticsUtil.sendEvent("/home/hotdeal/more", "click", "")
    }

}
