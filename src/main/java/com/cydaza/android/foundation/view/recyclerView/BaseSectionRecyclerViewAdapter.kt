/*
 * Maps a flat adapter position to a section and row pair and back, so subclasses describe their
 * data as sections of rows. Each position-based override converts with getIndexPath and hands off
 * to an IndexPath-based method, and the notify helpers convert the other way with getPosition.
 * Both conversions walk the sections from zero and call getSectionCount and getItemCountInSection
 * on every call. Those methods must therefore return matching counts for as long as the adapter
 * shows the same data.
 */
package com.cydaza.android.foundation.view.recyclerView

import android.view.View

import com.cydaza.android.foundation.view.recyclerView.decoration.NBaseDividerItemDecoration.Divider

abstract class BaseSectionRecyclerViewAdapter(val listener:((View, IndexPath)->Unit)?):
    BaseRecyclerViewAdapter(null) {
    /**
     * The total is the sum of every section's count. With no sections it is 0.
     */
    final override fun getItemCount(): Int
        = calcTotalCount() ?: 0

    final override fun onBindViewHolder(holder: BaseRecyclerViewHolder, position: Int) {
        onBindViewHolder(holder, getIndexPath(position))
    }

    /**
     * When listener is null, clicks are ignored.
     */
    override fun onItemClick(v:View, position:Int) {
        listener?.invoke(v, getIndexPath(position))
    }

    final override fun getItemViewType(position: Int): Int = getItemViewType(getIndexPath(position))

    abstract fun getSectionCount(): Int

    abstract fun getItemCountInSection(section:Int): Int

    abstract fun getItemViewType(indexPath: IndexPath): Int

    abstract fun onBindViewHolder(holder: BaseRecyclerViewHolder, indexPath: IndexPath)

    open fun getItemTopSpace(indexPath: IndexPath): Int = 0

    override fun getItemTopSpace(position:Int, totalColumn: Int):Int = getItemTopSpace(getIndexPath(position))
    final override fun onDrawBottomDivider(position:Int): Divider = onDrawBottomDivider(getIndexPath(position))
    final override fun onDrawTopDivider(position:Int): Divider = onDrawTopDivider(getIndexPath(position))
    open fun onDrawBottomDivider(indexPath: IndexPath): Divider = Divider.None
    open fun onDrawTopDivider(indexPath: IndexPath): Divider = Divider.None

    /**
     * The position comes only from the counts of earlier sections plus the row.
     */
    fun notifyItemChanged(indexPath: IndexPath) {
        notifyItemChanged(getPosition(indexPath))
    }

    fun notifyItemInserted(indexPath: IndexPath) {
        notifyItemInserted(getPosition(indexPath))
    }

    fun notifyItemRemoved(indexPath: IndexPath) {
        notifyItemRemoved(getPosition(indexPath))
    }

    private fun calcTotalCount(): Int?  {
        val sectionCount = getSectionCount()
        var totalCount = 0
        (0 until sectionCount).forEach { section ->
            totalCount += getItemCountInSection(section)
        }
        return totalCount
    }

    /**
     * Subtracts each section's count until the remainder fits. For counts [2, 3] and position 3,
     * section 0 leaves 1 and section 1 returns IndexPath(1, 1). Empty sections are skipped. A
     * position at or past the total throws.
     */
    fun getIndexPath(position:Int): IndexPath {
        var sectionPosition = position
        val sectionCount = getSectionCount()
        (0 until sectionCount).forEach { section ->
            val itemCountInSection = getItemCountInSection(section)
            if(sectionPosition < itemCountInSection) {
                return IndexPath(section, sectionPosition)
            }
            sectionPosition -= itemCountInSection
        }
        throw(RuntimeException("test:can't find index path for position $position"))
    }

    /**
     * Adds the counts of sections before indexPath.section, then the row. For counts [2, 3],
     * IndexPath(1, 1) gives 2 + 1 = 3. The row is not checked against its section's size.
     */
    fun getPosition(indexPath: IndexPath):Int {
        var result = 0
        val section = indexPath.section
        (0 until section).forEach { index ->
            result += getItemCountInSection(index)
        }
        return result + indexPath.row
    }
}
