/*
 * Paints divider lines over the edges of each visible child after the children are drawn. For each
 * child it asks the adapter, by position, whether to draw a top, bottom, left or right line. It
 * only draws when the adapter is a BaseRecyclerViewAdapter. One colour drawable is given new
 * bounds before each edge is drawn, so the calls for each edge run one after another.
 */
package com.cydaza.android.foundation.view.recyclerView.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cydaza.android.R
import com.cydaza.android.foundation.extension.px
import com.cydaza.android.foundation.view.recyclerView.BaseRecyclerViewAdapter

class NBaseDividerItemDecoration(context:Context): RecyclerView.ItemDecoration() {

    enum class Divider {
        None, Line
    }

    private val mDivider: Drawable = ColorDrawable(ContextCompat.getColor(context, R.color.list_row_divide))
    private val lineHeight = 1.px

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val lm = parent.layoutManager
        val adapter = parent.adapter
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Each child's position is read from the RecyclerView and passed straight to the
            // adapter's divider callbacks.
            val position = parent.getChildAdapterPosition(child)

            // The edges come from the child's laid-out left and top plus its width and height.
            // Margins are not included.
            val left = child.left
            val top = child.top

            if(adapter is BaseRecyclerViewAdapter) {
                val spanSize:Int
                val spanIndex:Int
                if(lm is GridLayoutManager) {
                    // For a grid, the value sent is spanCount divided by the item's span size,
                    // which is how many such items fill a row. With spanCount 4 and span size 2 it
                    // is 2, and spanIndex is 0 or 2. Other layout managers get 1 and 0.
                    spanSize = lm.spanCount / (child.layoutParams as GridLayoutManager.LayoutParams).spanSize
                    spanIndex = (child.layoutParams as GridLayoutManager.LayoutParams).spanIndex
                } else {
                    spanSize = 1
                    spanIndex = 0
                }

                val bottom = top + child.height
                val right = left + child.width

                val topDivider = adapter.onDrawTopDivider(position)
                val bottomDivider = adapter.onDrawBottomDivider(position)
                val leftDivider = adapter.onDrawLeftDivider(position, spanIndex, spanSize)
                val rightDivider = adapter.onDrawRightDivider(position, spanIndex, spanSize)
                // Every line is drawn inside the child's own rectangle, lineHeight thick, along
                // the chosen edge.
                if(topDivider != Divider.None) {
                    mDivider.setBounds(left, top, right, top + lineHeight)
                    mDivider.draw(c)
                }
                if(bottomDivider != Divider.None) {
                    mDivider.setBounds(left, bottom - lineHeight, right, bottom)
                    mDivider.draw(c)
                }
                if(leftDivider != Divider.None) {
                    mDivider.setBounds(left, top, left + lineHeight, bottom)
                    mDivider.draw(c)
                }
                if(rightDivider != Divider.None) {
                    mDivider.setBounds(right - lineHeight, top, right, bottom)
                    mDivider.draw(c)
                }
            }
        }
    }
}
