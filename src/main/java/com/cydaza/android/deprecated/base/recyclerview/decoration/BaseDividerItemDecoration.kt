/*
 * Draws divider lines over each visible RecyclerView child, letting the adapter decide which edges
 * of each item get a line. For each child it reads the span data from a GridLayoutManager, or uses
 * one column for other layouts. It then asks a RecyclerViewAdapterBase adapter for a Divider value
 * for the top, bottom, left and right edges, and paints one shared ColorDrawable along each edge
 * not set to None. Adapters of any other type get no dividers.
 */
package com.cydaza.android.deprecated.base.recyclerview.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydaza.android.R
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase
import com.cydaza.android.foundation.extension.px

@Deprecated(message = "use NBaseDividerItemDecoration instead")
class BaseDividerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * One drawable serves every edge; setBounds runs before each draw, so no bounds carry over
     * from the previous edge.
     */
    private val mDivider: Drawable
    private val lineHeight: Int

    enum class Divider {
        None, Line
    }

    init {
        mDivider = ColorDrawable(ContextCompat.getColor(context, R.color.list_row_divide))
        lineHeight = 1.px
    }

    /**
     * onDrawOver runs after the children are drawn, so the lines appear on top of item content.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager
        val adapter = parent.adapter

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val view = parent.getChildAt(i)

            val params = view.layoutParams as RecyclerView.LayoutParams
            // Can be RecyclerView.NO_POSITION for a view being removed; it is passed to the
            // adapter unchanged.
            val position = parent.getChildAdapterPosition(view)

            val left = view.left
            val top = view.top

            if (adapter != null && adapter is RecyclerViewAdapterBase<*, *>) {
                var spanCount: Int = 1
                var spanIndex: Int = 0

                if (layoutManager is GridLayoutManager) {
                    // Effective column count for this item. For example, 4 spans with spanSize 2
                    // gives 2, while spanIndex stays the raw slot, 0 or 2 in that case.
                    spanCount = layoutManager.spanCount / (view.layoutParams as GridLayoutManager.LayoutParams).spanSize
                    spanIndex = (view.layoutParams as GridLayoutManager.LayoutParams).spanIndex
                }

                val bottom = top + view.height
                val right = left + view.width

                val topDivider = (parent.adapter as RecyclerViewAdapterBase<*, *>).onDrawTopDivider(position)
                val bottomDivider = (parent.adapter as RecyclerViewAdapterBase<*, *>).onDrawBottomDivider(position)
                val leftDivider = (parent.adapter as RecyclerViewAdapterBase<*, *>).onDrawLeftDivider(position, spanIndex, spanCount)
                val rightDivider = (parent.adapter as RecyclerViewAdapterBase<*, *>).onDrawRightDivider(position, spanIndex, spanCount)

                // Every line lies inside the item's own bounds. Top and bottom lines run the full
                // width and side lines run the full height, so the edges overlap at the corners.
                // For example, a 100x50 item at (0,0) with a 1-pixel lineHeight gets its bottom
                // line at y 49 to 50.
                if (topDivider != Divider.None) {
                    mDivider.setBounds(left, top, right, top + lineHeight)
                    mDivider.draw(c)
                }

                if (bottomDivider != Divider.None) {
                    mDivider.setBounds(left, bottom - lineHeight, right, bottom)
                    mDivider.draw(c)
                }

                if (leftDivider != Divider.None) {
                    mDivider.setBounds(left, top, left + lineHeight, bottom)
                    mDivider.draw(c)
                }

                if (rightDivider != Divider.None) {
                    mDivider.setBounds(right - lineHeight, top, right, bottom)
                    mDivider.draw(c)
                }
            }
        }
    }
}
