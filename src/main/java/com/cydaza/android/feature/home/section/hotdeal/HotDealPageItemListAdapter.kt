/*
 * Shows one page of hot-deal items in the two-column grid that HotDealPageViewHolder sets up.
 * Binding sets each cell's title and loads its photo. A click opens the item's link as an external
 * URL and sends an analytics event labelled with the item's title. The space overrides give the
 * cells their outer margins and inner gutter.
 */
package com.cydaza.android.feature.home.section.hotdeal

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.cydaza.android.R
import com.cydaza.android.deprecated.ImageLoadController
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase
import com.cydaza.android.deprecated.base.recyclerview.ViewHolderBase
import com.cydaza.android.foundation.extension.px
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil
import com.cydaza.android.foundation.util.NaviUtil
import com.cydaza.android.model.home.HomePhotoItem

class HotDealPageItemListAdapter(context: Context) : RecyclerViewAdapterBase<HomePhotoItem, ViewHolderBase>(context) {

    /**
     * A view holder for a single cell that looks up its photo and title views once, when it is
     * created.
     */
    inner class ViewHolder(adapter: RecyclerViewAdapterBase<HomePhotoItem, *>, view: View) :
            ViewHolderBase(adapter, view) {
        var photoView: AppCompatImageView = view.findViewById(R.id.photoView)
        var titleView: AppCompatTextView = view.findViewById(R.id.titleView)
        /**
         * Long clicks are turned off, so onItemClick is reached only through plain clicks.
         */
        override fun isItemLongClickable() = false
    }

    override fun bindDataAndViewHolder(holder: ViewHolderBase, row: Int) {
        val item = getItem(row)
        // getViewHolder always builds this ViewHolder, so the check only skips other holder types
        // and binds nothing for them.
        if (holder is ViewHolder) {
            holder.titleView.text = item.title
            ImageLoadController.load(context, item.photo, holder.photoView)
        }
    }


    /**
     * isLongClick is not read; both the URL and the analytics label come from the item at this
     * row.
     */
    override fun onItemClick(v: View, row: Int, isLongClick: Boolean) {
        NaviUtil.openExternalUrl(context, getItem(row).link)
        GoogleAnalyticsUtil.sendEvent("/home/hotdeal/item", "click", getItem(row).title)
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int, itemView: View): ViewHolderBase {
        return ViewHolder(this, itemView)
    }

    /**
     * Rows 0 and 1 get no top space, and every later row gets 16 px.
     */
    override fun getItemTopSpace(row: Int, totalRow: Int) = if (row > 1) 16.px else 0

    /**
     * In the two-column grid, column 0 gets 16 on the left and 8 on the right, and column 1 gets 8
     * on the left and 16 on the right. That gives a 16 gutter between the columns and 16 at both
     * edges.
     */
    override fun getItemLeftSpace(row: Int, columnIndex: Int, totalColumn: Int) = (if (columnIndex == 1) 8 else 16).px

    override fun getItemRightSpace(row: Int, columnIndex: Int, totalColumn: Int) = (if (columnIndex == 0) 8 else 16).px

    override fun getViewType(row: Int): Int {
        return 0
    }

    override fun getViewLayout(viewType: Int): Int {
        return R.layout.list_item_home_photo_sublist
    }

}
