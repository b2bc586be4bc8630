/*
 * Shows HomeHelloKtown entries as text boxes holding each name. A tap opens the entry's link under
 * the hello-ktown title and logs a click whose label is the name. The divider overrides draw grid
 * lines sized for five columns so that adjacent cells share one line.
 */
package com.cydaza.android.feature.home.section.helloktown

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.cydaza.android.R
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase
import com.cydaza.android.deprecated.base.recyclerview.ViewHolderBase
import com.cydaza.android.deprecated.base.recyclerview.decoration.BaseDividerItemDecoration
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil
import com.cydaza.android.foundation.util.NaviUtil
import com.cydaza.android.model.home.HomeHelloKtown

class HelloKTownSubListAdapter(context: Context) : RecyclerViewAdapterBase<HomeHelloKtown, HelloKTownSubListAdapter.ViewHolder>(context) {

    override fun getViewLayout(viewType: Int) = R.layout.list_item_text_box

    override fun getViewHolder(parent: ViewGroup, viewType: Int, itemView: View) = ViewHolder(this@HelloKTownSubListAdapter, itemView)

    override fun getViewType(position: Int) = 0

    override fun bindDataAndViewHolder(holder: ViewHolder, position: Int) {
        with(holder) {
            titleView.text = getItem(position).name
        }
    }

    override fun onItemClicked(v: View, position: Int, isLongClick: Boolean) {
        NaviUtil.showUrl(context, context.getString(R.string.home_subtitle_helloktown), getItem(position).link)
        // The entry's name is sent as the event label, so clicks on different entries can be told
        // apart.
        GoogleAnalyticsUtil.sendEvent("/home/helloktown/item", "click", getItem(position).name)
    }


    inner class ViewHolder(adapter: RecyclerViewAdapterBase<*, *>, view: View) : ViewHolderBase(adapter, view) {
        var titleView: AppCompatTextView

        init {
            titleView = view.findViewById(R.id.titleView)
        }

        override fun isItemLongClickable() = false
    }

    /**
     * Every cell draws its bottom line, which also forms the top edge of the cell below it.
     */
    override fun onDrawBottomDivider(row: Int) = BaseDividerItemDecoration.Divider.Line

    /**
     * The 5 matches the five grid columns set in HelloKTownViewHolder, so only the first row draws
     * a top line; position 4 gets one and position 5 does not.
     */
    override fun onDrawTopDivider(position: Int) = if (position < 5) BaseDividerItemDecoration.Divider.Line else BaseDividerItemDecoration.Divider.None

    /**
     * Vertical lines come from the left edge of every column but the first, so neighbours share
     * one line; with 5 columns, columns 1 to 4 draw them.
     */
    override fun onDrawLeftDivider(position: Int, columnIndex: Int, totalColumn: Int) =
            if (columnIndex > 0) BaseDividerItemDecoration.Divider.Line else BaseDividerItemDecoration.Divider.None

    /**
     * Only the last column draws its right edge; the first column draws no left edge.
     */
    override fun onDrawRightDivider(position: Int, columnIndex: Int, totalColumn: Int) =
            if (columnIndex == totalColumn - 1) BaseDividerItemDecoration.Divider.Line else BaseDividerItemDecoration.Divider.None
}
