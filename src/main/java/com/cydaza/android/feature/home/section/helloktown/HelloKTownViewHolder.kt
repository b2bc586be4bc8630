/*
 * Builds the hello-ktown home section: a titled sub-list in a five-column grid with divider lines,
 * plus search and all-category buttons and a more action. The inner adapter is
 * HelloKTownSubListAdapter. Each button and the more action navigate through NaviUtil and then log
 * an analytics click.
 */
package com.cydaza.android.feature.home.section.helloktown

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.GridLayoutManager
import com.cydaza.android.R
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase
import com.cydaza.android.deprecated.base.recyclerview.decoration.BaseDividerItemDecoration
import com.cydaza.android.deprecated.base.recyclerview.viewholder.SubListViewHolder
import com.cydaza.android.feature.home.HomeActivity
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil
import com.cydaza.android.foundation.util.NaviUtil
import com.cydaza.android.model.home.HomeHelloKtown

class HelloKTownViewHolder(adapter: RecyclerViewAdapterBase<*, *>, view: View, title: String) : SubListViewHolder<HomeHelloKtown>(adapter, view, title) {

    init {
        // Added only here in init, so later setSubList calls do not stack extra decorations.
        mRecyclerView.addItemDecoration(BaseDividerItemDecoration(mRecyclerView.context))

        with(view) {
            findViewById<AppCompatButton>(R.id.buttonSearch).setOnClickListener {
                // The as-cast requires the button's context to be a HomeActivity; any other
                // context throws ClassCastException.
                NaviUtil.showSearchFilter(it.context as HomeActivity, null)
                GoogleAnalyticsUtil.sendEvent("/home/yp/search", "click", "")
            }
            findViewById<AppCompatButton>(R.id.buttonYpHome).setOnClickListener {
                NaviUtil.showYPHome(it.context, 0)
                GoogleAnalyticsUtil.sendEvent("/home/yp/allCategory", "click", "")
            }
        }
    }

    override fun onCreateAdapter(): RecyclerViewAdapterBase<*, *> = HelloKTownSubListAdapter(mRecyclerView.context)

    /**
     * Empty on purpose; the only lines come from the decoration added in init.
     */
    override fun setDivider() {
        // no-op
    }

    /**
     * Five columns, the row width HelloKTownSubListAdapter's top-divider rule also assumes.
     */
    override fun setLayoutManager() {
        mRecyclerView.layoutManager =
                GridLayoutManager(mRecyclerView.context, 5)
    }

    /**
     * Each new list gets a fresh GridLayoutManager in place of the one set earlier.
     */
    override fun setSubList(list: ArrayList<HomeHelloKtown>) {
        super.setSubList(list)

        setLayoutManager()
    }

    override fun onMoreClick() {
        NaviUtil.showUrl(mRecyclerView.context, mRecyclerView.context.getString(R.string.home_subtitle_helloktown),
                mRecyclerView.context.getString(R.string.url_hello_ktown))
        GoogleAnalyticsUtil.sendEvent("/home/helloktown/more", "click", "")
    }
}
