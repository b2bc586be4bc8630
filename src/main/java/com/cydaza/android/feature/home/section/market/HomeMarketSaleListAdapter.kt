/*
 * Shows market sale icons in a grid whose column count MarketSaleViewHolder chooses. Binding loads
 * only each item's icon with loadOriginal. A click opens the item's web link through
 * NaviUtil.showUrl, titled with the market-sale section subtitle, and logs the item's name. The
 * space overrides give the edge columns 16 on their outer side and 8 between cells.
 */
package com.cydaza.android.feature.home.section.market

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView

import com.cydaza.android.R
import com.cydaza.android.deprecated.ImageLoadController
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase
import com.cydaza.android.deprecated.base.recyclerview.ViewHolderBase
import com.cydaza.android.foundation.extension.px
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil
import com.cydaza.android.foundation.util.NaviUtil
import com.cydaza.android.model.home.HomeMarketSale

class HomeMarketSaleListAdapter(context: Context) :
        RecyclerViewAdapterBase<HomeMarketSale, HomeMarketSaleListAdapter.ViewHolder>(context) {

    inner class ViewHolder(adapter: RecyclerViewAdapterBase<HomeMarketSale, *>, view: View) :
            ViewHolderBase(adapter, view) {
        var photoView: AppCompatImageView = view.findViewById(R.id.photoView)

        override fun isItemLongClickable() = false
    }

    /**
     * The item's name is never shown on screen; it is used only as the analytics label in
     * onItemClicked.
     */
    override fun bindDataAndViewHolder(holder: ViewHolder, row: Int) {
        ImageLoadController.loadOriginal(context, getItem(row).icon, holder.photoView)
    }

    override fun onItemClicked(v: View, row: Int, isLongClick: Boolean) {
        NaviUtil.showUrl(context,
                context.getString(R.string.home_subtitle_market_sale),
                getItem(row).webLink)
        GoogleAnalyticsUtil.sendEvent("/home/market/item", "click", getItem(row).name)
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int, itemView: View): ViewHolder {
        return ViewHolder(this, itemView)
    }

    /**
     * Every row gets 16 px below it, including the last.
     */
    override fun getItemBottomSpace(row: Int, totalRow: Int) = 16.px

    /**
     * With 3 columns, column 0 gets 16 on the left and 8 on the right, column 1 gets 8 on both
     * sides, and column 2 gets 8 on the left and 16 on the right. That makes 16 between neighbours
     * and 16 at both edges. With a single column, that cell gets 16 on both sides.
     */
    override fun getItemRightSpace(row: Int, columnIndex: Int, totalColumn: Int) =
            (if (columnIndex == totalColumn - 1) 16 else 8).px

    override fun getItemLeftSpace(row: Int, columnIndex: Int, totalColumn: Int) =
            (if (columnIndex == 0) 16 else 8).px


    override fun getViewType(row: Int): Int {
        return 0
    }

    override fun getViewLayout(viewType: Int): Int {
        return R.layout.list_item_home_market_sale_sublist
    }

}
