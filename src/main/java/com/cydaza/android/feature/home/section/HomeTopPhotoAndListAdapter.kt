/*
 * Shows HomePhotoItem entries with the first entry drawn as title and photo and every later entry
 * as a title-only row. getViewType picks the type from the position, and getViewLayout and
 * getViewHolder map that type to a layout and holder class. bindDataAndViewHolder then fills
 * whichever holder it receives.
 */
package com.cydaza.android.feature.home.section

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.cydaza.android.R
import com.cydaza.android.deprecated.ImageLoadController
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase
import com.cydaza.android.deprecated.base.recyclerview.ViewHolderBase
import com.cydaza.android.deprecated.base.recyclerview.viewholder.TitleAndPhotoViewHolder
import com.cydaza.android.deprecated.base.recyclerview.viewholder.TitleViewHolder
import com.cydaza.android.model.home.HomePhotoItem

abstract class HomeTopPhotoAndListAdapter(context: Context) : RecyclerViewAdapterBase<HomePhotoItem, ViewHolderBase>(context) {

    override fun getViewLayout(viewType: Int) =
            if (viewType == 0) R.layout.list_item_title_and_photo else R.layout.list_item_title

    override fun getViewHolder(parent: ViewGroup, viewType: Int, itemView: View): ViewHolderBase =
            if (viewType == 0) TitleAndPhotoViewHolder(this@HomeTopPhotoAndListAdapter, itemView)
            else TitleViewHolder(this@HomeTopPhotoAndListAdapter, itemView)

    /**
     * Position 0 is type 0 (title and photo); any other position, for example 3, is type 1 (title
     * only).
     */
    override fun getViewType(position: Int) = if (position == 0) 0 else 1

    override fun bindDataAndViewHolder(holder: ViewHolderBase, position: Int) {
        with(getItem(position)) {
            // Binding dispatches on the holder's runtime class; a holder of any other class is
            // left unbound.
            when {
                holder is TitleAndPhotoViewHolder -> {
                    holder.titleView.text = title
                    ImageLoadController.load(context, photo, holder.photoView)
                }
                holder is TitleViewHolder -> holder.titleView.text = title
            }
        }
    }

    override fun onItemClick(v: View, position: Int, isLongClick: Boolean) {
        // no-op
    }
}
