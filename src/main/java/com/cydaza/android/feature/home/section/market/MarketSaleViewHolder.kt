/*
 * Hosts the market-sale home section, with HomeMarketSaleListAdapter laid out in a grid. The grid
 * has 4 columns in landscape and 3 in portrait. Because setSubList rebuilds the layout manager,
 * the column count follows the current orientation each time new data arrives. "More" opens the
 * market-sale page through NaviUtil.showUrl and logs an event with an empty label.
 */
package com.cydaza.android.feature.home.section.market

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.cydaza.android.R
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase
import com.cydaza.android.deprecated.base.recyclerview.decoration.BaseSpaceItemDecoration
import com.cydaza.android.deprecated.base.recyclerview.viewholder.SubListViewHolder
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil
import com.cydaza.android.foundation.util.NaviUtil
import com.cydaza.android.foundation.util.UIUtil
import com.cydaza.android.model.home.HomeMarketSale

class MarketSaleViewHolder(adapter: RecyclerViewAdapterBase<*, *>, view: View, title: String) :
        SubListViewHolder<HomeMarketSale>(adapter, view, title) {

    init {
        // The decoration is added once per holder; adding it again on each setSubList would stack
        // the spacing.
        mRecyclerView.addItemDecoration(BaseSpaceItemDecoration())
    }

    /**
     * The orientation is read each time this is called, not cached, so a rebuilt grid uses the
     * current screen orientation.
     */
    private fun getGridSpanCnt(): Int {
        return if (UIUtil.isScreenLandscape()) {
            4
        } else {
            3
        }
    }

    /**
     * Left empty so that no divider is drawn between grid cells.
     */
    override fun setDivider() {
    }

    override fun onCreateAdapter(): RecyclerViewAdapterBase<*, *> {
        return HomeMarketSaleListAdapter(mRecyclerView.context)
    }

    override fun setLayoutManager() {
        mRecyclerView.layoutManager = GridLayoutManager(mRecyclerView.context, getGridSpanCnt())
    }

    /**
     * Unlike HotDealViewHolder, this override takes a non-null list, and it does not reorder the
     * items.
     */
    override fun setSubList(list: ArrayList<HomeMarketSale>) {
        super.setSubList(list)
        // This runs after super.setSubList, so a new GridLayoutManager with the current span count
        // replaces whatever layout manager was set before.
        setLayoutManager()
    }

    override fun onMoreClick() {
        NaviUtil.showUrl(mRecyclerView.context,
                mRecyclerView.context.getString(R.string.home_subtitle_market_sale),
                mRecyclerView.context.getString(R.string.url_market_sale))
        GoogleAnalyticsUtil.sendEvent("/home/market/more", "click", "")
    }

}
