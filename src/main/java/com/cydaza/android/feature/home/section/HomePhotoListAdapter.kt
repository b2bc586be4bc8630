/*
 * Shows HomePhotoItem entries as grid cards with one view type, each binding a title and an image
 * loaded through ImageLoadController. The spacing overrides give the outer edges of the grid 16.px
 * and inner edges 8.px. Taps do nothing here; concrete subclasses supply the click behaviour.
 */
package com.cydaza.android.feature.home.section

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
import com.cydaza.android.model.home.HomePhotoItem

abstract class HomePhotoListAdapter(context: Context) :
    RecyclerViewAdapterBase<HomePhotoItem, HomePhotoListAdapter.ViewHolder>(context) {

    override fun getViewLayout(viewType: Int) = R.layout.list_item_home_photo_sublist

    override fun getViewHolder(parent: ViewGroup, viewType: Int, itemView: View) = ViewHolder(this@HomePhotoListAdapter, itemView)

    /**
     * There is a single view type, so every position uses the same layout and holder.
     */
    override fun getViewType(position: Int) = 0

    override fun bindDataAndViewHolder(holder: ViewHolder, position: Int) {
        with(getItem(position)) {
            holder.titleView.text = title
            ImageLoadController.load(context, photo, holder.photoView)
        }
    }

    override fun onItemClick(v: View, position: Int, isLongClick: Boolean) {
        // no-op
    }

    inner class ViewHolder(adapter: RecyclerViewAdapterBase<*, *>, view: View) : ViewHolderBase(adapter, view) {
        var photoView: AppCompatImageView
        var titleView: AppCompatTextView

        /**
         * The child views are looked up once per holder, so binding only sets the text and the
         * image.
         */
        init {
            photoView = view.findViewById(R.id.photoView)
            titleView = view.findViewById(R.id.titleView)
        }

        override fun isItemLongClickable() = false
    }

    /**
     * Only the first row (position < totalColumn) has no top gap; for example, with 2 columns
     * positions 0 and 1 get 0 and position 2 gets 16.px.
     */
    override fun getItemTopSpace(position: Int, totalColumn: Int) = if (position < totalColumn) 0 else 16.px

    /**
     * The first column gets 16.px at the outer edge and other columns get 8.px. With the
     * right-side rule, two neighbours add up to 16.px, matching the outer margins.
     */
    override fun getItemLeftSpace(position: Int, columnIndex: Int, totalColumn: Int) = if (columnIndex == 0) 16.px else 8.px

    /**
     * With 3 columns, column 2 gets 16.px on its right and columns 0 and 1 get 8.px.
     */
    override fun getItemRightSpace(position: Int, columnIndex: Int, totalColumn: Int) = if (columnIndex == totalColumn - 1) 16.px else 8.px
}
