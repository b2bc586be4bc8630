/*
 * Builds one page of the horizontal hot-deal pager as a nested list in a two-column grid, filled
 * with a HotDealPageItemListAdapter. The page itself takes no clicks, so taps reach the item cells
 * inside it. HotDealPageAdapter fills the nested adapter each time the page is bound.
 */
package com.cydaza.android.feature.home.section.hotdeal

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase
import com.cydaza.android.deprecated.base.recyclerview.decoration.BaseDividerItemDecoration
import com.cydaza.android.deprecated.base.recyclerview.decoration.BaseSpaceItemDecoration
import com.cydaza.android.deprecated.base.recyclerview.viewholder.PagingRecyclerViewHolder
import com.cydaza.android.model.home.HomePhotoItem

class HotDealPageViewHolder(adapter: RecyclerViewAdapterBase<HomePhotoItem, *>, view: View) :
        PagingRecyclerViewHolder<HomePhotoItem>(adapter, view) {

    override fun isItemClickable() = false
    override fun isItemLongClickable() = false

    /**
     * HotDealPageAdapter casts mAdapter to HotDealPageItemListAdapter, so changing this return
     * type breaks binding.
     */
    override fun onCreateAdapter(): RecyclerViewAdapterBase<*, *> {
        return HotDealPageItemListAdapter(itemView.context)
    }

    /**
     * The superclass has already been constructed when this runs, so mRecyclerView exists here.
     * The layout and decorations are added once per holder, not on every bind.
     */
    init {
        // The two spans match the column indices 0 and 1 that the item adapter uses for spacing.
        mRecyclerView.layoutManager = GridLayoutManager(itemView.context, 2)
        mRecyclerView.addItemDecoration(BaseDividerItemDecoration(itemView.context))
        mRecyclerView.addItemDecoration(BaseSpaceItemDecoration())
    }

}
