/*
 * Collects a view id, an adapter, a layout manager and decorations through the chained Builder,
 * then attaches them to a RecyclerView. That view is found in an Activity or in a Fragment's view,
 * or is passed in directly. Unset values default to R.id.recyclerView, a LinearLayoutManager and
 * no decorations.
 */
package com.cydaza.android.foundation.view.recyclerView

import android.app.Activity
import android.content.Context
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cydaza.android.R

class RecyclerViewBuilder private constructor(val resId:Int, val adapter: RecyclerView.Adapter<*>, private val layoutManager: RecyclerView.LayoutManager, private val itemDecorations:Array<out RecyclerView.ItemDecoration>?) {
    fun init(activity:Activity) {
        init(activity.findViewById<RecyclerView>(resId))
    }

    fun init(fragment:Fragment) {
        // fragment.view is null before the view is created or after it is destroyed. In that case
        // nothing is attached.
        init(fragment.view?.findViewById<RecyclerView>(resId))
    }


    /**
     * With a null view every step is skipped. Decorations are appended, so running init twice on
     * one view adds them twice.
     */
    fun init(v: RecyclerView?) {
        v?.adapter = adapter
        v?.layoutManager = layoutManager
        itemDecorations?.forEach {
            v?.addItemDecoration(it)
        }
    }

    class Builder(val context:Context) {
        @IdRes
        private var resId: Int = R.id.recyclerView
        /**
         * withAdapter must be called before build, or reading this lateinit property throws.
         */
        private lateinit var adapter: RecyclerView.Adapter<BaseRecyclerViewHolder>
        private var layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context)
        private var itemDecorations: Array<out RecyclerView.ItemDecoration>? = null


        fun withId(resId: Int): Builder {
            this.resId = resId
            return this
        }

        fun withAdapter(adapter: RecyclerView.Adapter<BaseRecyclerViewHolder>): Builder {
            this.adapter = adapter
            return this
        }

        fun withLayoutManager(manager: RecyclerView.LayoutManager): Builder {
            this.layoutManager = manager
            return this
        }

        /**
         * Replaces any decorations set earlier instead of adding to them.
         */
        fun withItemDecoration(vararg decorations: RecyclerView.ItemDecoration): Builder {
            this.itemDecorations = decorations
            return this
        }

        fun build(): RecyclerViewBuilder {
            return RecyclerViewBuilder(resId, adapter, layoutManager, itemDecorations)
        }
    }
}
