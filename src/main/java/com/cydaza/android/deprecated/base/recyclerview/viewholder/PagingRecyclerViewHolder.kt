/*
 * Turns a row of an outer list into a host for an inner list. During construction it finds the
 * inner RecyclerView, applies a layout manager and the divider hook, and disables nested
 * scrolling. It then asks the subclass for the inner adapter and attaches it, so the layout
 * manager is always in place before the adapter.
 */
package com.cydaza.android.deprecated.base.recyclerview.viewholder

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydaza.android.R
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase
import com.cydaza.android.deprecated.base.recyclerview.ViewHolderBase

abstract class PagingRecyclerViewHolder<T>(adapter: RecyclerViewAdapterBase<*, *>, view: View) : ViewHolderBase(adapter, view) {

    var mRecyclerView: RecyclerView
    var mAdapter: RecyclerViewAdapterBase<*, *>

    init {
        mRecyclerView = view.findViewById(R.id.recyclerView)
        setLayoutManager()
        setDivider()
        // The inner list does not take part in nested scrolling with the list that holds this row.
        mRecyclerView.isNestedScrollingEnabled = false

        // onCreateAdapter runs inside the superclass init, so a subclass override cannot rely on
        // the subclass's own properties being initialized yet.
        mAdapter = onCreateAdapter()
        mRecyclerView.adapter = mAdapter
    }

    fun setLayoutManager() {
        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
    }

    protected fun setDivider() {
    }

    protected abstract fun onCreateAdapter(): RecyclerViewAdapterBase<*, *>

    override fun useDefaultBackground() = false

    override fun isItemClickable() = false

    override fun isItemLongClickable() = false
}
