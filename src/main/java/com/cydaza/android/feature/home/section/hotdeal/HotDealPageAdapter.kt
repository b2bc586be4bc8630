/*
 * Pages a flat list of hot-deal photo items into groups of six, one group per row. Each row is a
 * HotDealPageViewHolder with its own nested adapter. Binding a row copies that row's slice of the
 * outer list into the nested adapter and refreshes it.
 */
package com.cydaza.android.feature.home.section.hotdeal

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.cydaza.android.R
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase
import com.cydaza.android.model.home.HomePhotoItem

class HotDealPageAdapter(context: Context) : RecyclerViewAdapterBase<HomePhotoItem, HotDealPageViewHolder>(context) {

    override fun getViewHolder(parent: ViewGroup?, viewType: Int, itemView: View?): HotDealPageViewHolder {
        return HotDealPageViewHolder(this, itemView!!)
    }

    // Each page shows six items; a trailing incomplete page is dropped.
    override fun getItemCount(): Int {
        return items.count() / 6
    }

    override fun bindDataAndViewHolder(holder: HotDealPageViewHolder, row: Int) {
        // Row 2 gives from = 12 and to = 18, and subList's end is exclusive, so items 12 to 17 are
        // shown. getItemCount rounds down, so to never passes items.count().
        val from = (row * 6)
        val to = (from + 6)
        // The cast only holds while HotDealPageViewHolder.onCreateAdapter returns a
        // HotDealPageItemListAdapter.
        val adapter = holder.mAdapter as HotDealPageItemListAdapter
        // Recycled holders still carry the previous page's items, so the list is cleared before
        // the new slice is added.
        adapter.items.clear()
        adapter.items.addAll(items.subList(from, to))
        holder.mAdapter.notifyDataSetChanged()
    }

    override fun getViewType(row: Int): Int {
        return 0
    }

    override fun getViewLayout(viewType: Int): Int {
        return R.layout.list_item_recyclerview
    }
}
