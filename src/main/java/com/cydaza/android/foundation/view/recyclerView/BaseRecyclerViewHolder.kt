/*
 * Base view holder that, while being constructed, optionally makes the item view clickable and
 * applies the default list background. Clicks reach clickListener, which the adapter sets, along
 * with the holder's current position.
 */
package com.cydaza.android.foundation.view.recyclerView

import android.view.View

import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

import com.cydaza.android.R

abstract class BaseRecyclerViewHolder(
    itemView: View,
    private val useDefaultBackground: Boolean = true,
    private val clickable: Boolean = false)
    : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    lateinit var clickListener: (View, Int) -> Unit

    init {
        // The listener and the background are applied once here, so changing what the flag methods
        // return later has no effect on this view.
        initView(itemView)
    }

    open fun isItemViewClickable(): Boolean {
        return clickable
    }

    open fun useDefaultBackground(): Boolean {
        return useDefaultBackground
    }

    private fun initView(itemView: View) {
        if (isItemViewClickable()) {
            itemView.setOnClickListener(this)
        }

        if (this.useDefaultBackground()) {
            itemView.setBackgroundResource(R.drawable.bg_list_item)
        }
    }

    override fun onClick(v: View) {
        // NO_POSITION occurs when the item was removed or the data changed before the next layout,
        // so such clicks are dropped.
        if (adapterPosition != RecyclerView.NO_POSITION) {
            clickListener(v, adapterPosition)
        }
    }

    /**
     * Empty by default; the adapter calls it from its own onViewRecycled.
     */
    open fun onViewRecycled() {

    }

    fun setTopPadding(@DimenRes padding: Int) {
        itemView.apply {
            // getDimension gives float pixels and toInt truncates them, for example 12.7 becomes
            // 12; the current start, end and bottom padding are passed along unchanged.
            val top = context.resources.getDimension(padding).toInt()
            setPadding(paddingStart, top, paddingEnd, paddingBottom)
        }
    }

    fun setBottomPadding(@DimenRes padding: Int) {
        itemView.apply {
            val bottom = context.resources.getDimension(padding).toInt()
            setPadding(paddingStart, paddingTop, paddingEnd, bottom)
        }
    }

}
