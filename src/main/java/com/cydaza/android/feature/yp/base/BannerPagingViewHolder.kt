/*
 * Shows a horizontal strip of banners inside a paging view holder and advances it automatically
 * every 2000 ms through a Handler. onCreateAdapter builds the BannerPageItemListAdapter.
 * setBanners hands it the list and starts rolling. Each tick reads the first visible position,
 * scrolls to the next one or wraps to 0, then schedules itself again until stopRolling removes the
 * pending tick. Taps are routed by the placard's linkType.
 */
package com.cydaza.android.feature.yp.base

import android.os.Handler
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase
import com.cydaza.android.deprecated.base.recyclerview.viewholder.PagingRecyclerViewHolder
import com.cydaza.android.foundation.util.NaviUtil
import com.cydaza.android.model.home.HomePhotoItem
import com.cydaza.android.model.yp.Placard

class BannerPagingViewHolder (adapter: RecyclerViewAdapterBase<*, *>, view: View)
    : PagingRecyclerViewHolder<HomePhotoItem>(adapter, view), RecyclerViewAdapterBase.OnItemClickListener{
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the holder, so
     * ticks run on that thread.
     */
    private val handler = Handler()
    private val rollingRunnable: Runnable

    init {
        mRecyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        // The chain of ticks ends when no item is visible (NO_POSITION), because startRolling is
        // then not called again.
        rollingRunnable = Runnable {
            var position = getCurrentItem()
            if (position != RecyclerView.NO_POSITION) {
                position += 1
                setCurrentItem(position)
                startRolling()
            }
        }
    }

    override fun isItemClickable(): Boolean {
        return true
    }

    override fun isItemLongClickable(): Boolean {
        return false
    }

    override fun onCreateAdapter(): RecyclerViewAdapterBase<*, *> {
        val adapter = BannerPageItemListAdapter(itemView.context)
        adapter.setOnItemClickListener(this)
        return adapter
    }

    /**
     * This relies on the adapter already being the one created by onCreateAdapter, since the cast
     * would fail otherwise.
     */
    fun setBanners(list: List<Placard>) {
        val adapter = mRecyclerView.getAdapter() as BannerPageItemListAdapter
        adapter.banners = list
        startRolling()
    }

    override fun onItemClick(v: View?, position: Int, isLongClick: Boolean) {
        val adapter = mRecyclerView.getAdapter() as BannerPageItemListAdapter
        val placard = adapter.banners!![position]
        // "T" dials the link with "1" prepended, "E" opens email, and "W" opens an external URL.
        // Any other value opens the listing detail for the placard.
        if (placard.linkType == "T") {
            NaviUtil.openDial(itemView.context, "1" + placard.link)
        } else if (placard.linkType == "E") {
            NaviUtil.openEmail(itemView.context, placard.link)
        } else if (placard.linkType == "W") {
            NaviUtil.openExternalUrl(itemView.context, placard.link)
        } else {
            NaviUtil.showListingDetail(itemView.context, placard)
        }
    }

    private fun startRolling() {
        // Removing before posting keeps at most one tick queued, so repeated setBanners calls
        // restart the 2000 ms wait instead of stacking ticks.
        handler.removeCallbacks(rollingRunnable)
        handler.postDelayed(rollingRunnable, 2000)
    }

    fun stopRolling() {
        handler.removeCallbacks(rollingRunnable)
    }

    private fun getCurrentItem(): Int {
        val layoutManager = mRecyclerView.layoutManager as LinearLayoutManager
        return layoutManager.findFirstVisibleItemPosition()
    }

    private fun setCurrentItem(position: Int) {
        val adapter = mRecyclerView.adapter as BannerPageItemListAdapter
        // Example with 3 banners: first visible 2 becomes 3, which is not below 3, so the strip
        // scrolls back to 0.
        if (position < (adapter.banners?.size ?: 0)) {
            mRecyclerView.smoothScrollToPosition(position)
        } else {
            mRecyclerView.smoothScrollToPosition(0)
        }
    }
}
