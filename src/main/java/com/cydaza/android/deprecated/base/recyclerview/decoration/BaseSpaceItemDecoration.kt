/*
 * Sets the spacing around each RecyclerView item by asking a RecyclerViewAdapterBase adapter for
 * the left, top, right and bottom offsets of each position. Grid layouts pass the item's effective
 * column count and span slot, while other layout managers are treated as a single column. Adapters
 * of other types leave the offsets unchanged.
 */
package com.cydaza.android.deprecated.base.recyclerview.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase

@Deprecated(message = "use NBaseSpaceItemDecoration instead")
class BaseSpaceItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager
        val adapter = parent.adapter
        // May be RecyclerView.NO_POSITION for a view being removed; the adapter receives it as is.
        val position = parent.getChildAdapterPosition(view)

        if (adapter != null && adapter is RecyclerViewAdapterBase<*, *>) {
            if (layoutManager is GridLayoutManager) {
                // Spans per item's width. For example, 3 spans with spanSize 1 gives 3 columns,
                // and spanSize 3 gives 1. The top and bottom calls get only this count, not the
                // span slot.
                val spanCount = layoutManager.spanCount / (view.layoutParams as GridLayoutManager.LayoutParams).spanSize
                val spanIndex = (view.layoutParams as GridLayoutManager.LayoutParams).spanIndex

                val left = (parent.adapter as RecyclerViewAdapterBase<*, *>).getItemLeftSpace(position, spanIndex, spanCount)
                val top = (parent.adapter as RecyclerViewAdapterBase<*, *>).getItemTopSpace(position, spanCount)
                val right = (parent.adapter as RecyclerViewAdapterBase<*, *>).getItemRightSpace(position, spanIndex, spanCount)
                val bottom = (parent.adapter as RecyclerViewAdapterBase<*, *>).getItemBottomSpace(position, spanCount)

                outRect.set(left, top, right, bottom)
            } else {
                // Non-grid layouts are passed span index 0 and span count 1, matching a one-column
                // grid.
                val left = (parent.adapter as RecyclerViewAdapterBase<*, *>).getItemLeftSpace(position, 0, 1)
                val top = (parent.adapter as RecyclerViewAdapterBase<*, *>).getItemTopSpace(position, 1)
                val right = (parent.adapter as RecyclerViewAdapterBase<*, *>).getItemRightSpace(position, 0, 1)
                val bottom = (parent.adapter as RecyclerViewAdapterBase<*, *>).getItemBottomSpace(position, 1)

                outRect.set(left, top, right, bottom)
            }
        }
    }
}
