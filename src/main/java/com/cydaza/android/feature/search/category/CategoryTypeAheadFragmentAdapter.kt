/*
 * Shows each category's name in a single-line row with a line divider beneath it. Assigning list
 * replaces every row, and a null list shows nothing.
 */
package com.cydaza.android.feature.search.category

import android.view.View
import com.cydaza.android.R
import com.cydaza.android.foundation.view.recyclerView.BaseRecyclerViewAdapter
import com.cydaza.android.foundation.view.recyclerView.BaseRecyclerViewHolder
import com.cydaza.android.foundation.view.recyclerView.decoration.NBaseDividerItemDecoration
import com.cydaza.android.foundation.viewholder.SingleLineViewHolder
import com.cydaza.android.model.yp.Category

class CategoryTypeAheadFragmentAdapter constructor(listener: (View, Int) -> Unit) : BaseRecyclerViewAdapter(listener) {
    var list: List<Category>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * With a single view type, every row uses the same layout and holder.
     */
    override fun getItemViewType(position: Int) : Int = 0

    override fun getItemCount() = list?.size ?: 0
    override fun getLayoutId(viewType: Int) = R.layout.list_item_single_line

    override fun onDrawBottomDivider(position: Int): NBaseDividerItemDecoration.Divider = NBaseDividerItemDecoration.Divider.Line

    override fun onCreateViewHolder(view: View, viewType: Int): BaseRecyclerViewHolder = SingleLineViewHolder(view)

    override fun onBindViewHolder(holder: BaseRecyclerViewHolder, position: Int) {
        // Holders of any other type are left unbound.
        if (holder is SingleLineViewHolder){
            list?.get(position)?.let {
                holder.bindData(it.name)
            }

        }
    }

}
