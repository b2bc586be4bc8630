/*
 * Binds a list whose row 0 is a fixed current-location label, followed by one row per autocomplete
 * prediction. Every row uses the same two-line item layout and is followed by a line divider.
 * Assigning items refreshes the whole list, and clicks are passed to the listener given by the
 * fragment.
 */
package com.cydaza.android.feature.search.address

import android.graphics.Typeface
import android.text.style.StyleSpan
import android.view.View
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.cydaza.android.R
import com.cydaza.android.foundation.view.recyclerView.BaseRecyclerViewAdapter
import com.cydaza.android.foundation.view.recyclerView.BaseRecyclerViewHolder
import com.cydaza.android.foundation.view.recyclerView.decoration.NBaseDividerItemDecoration
import com.cydaza.android.foundation.viewholder.TwoLineViewHolder

class AddressSearchFragmentAdapter(listener: (view: View, position: Int) -> Unit) :
    BaseRecyclerViewAdapter(listener) {

    /**
     * Null until the first predictions arrive, so only the current-location row shows at first.
     */
    var items: List<AutocompletePrediction>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // One extra row at the top for the current location
    override fun getItemCount(): Int = (items?.size ?: 0) + 1

    /**
     * Passed to the prediction text getters, which apply the style to the parts of the text that
     * match the query.
     */
    private val boldStyle = StyleSpan(Typeface.BOLD)
    private val normalStyle = StyleSpan(Typeface.NORMAL)

    /**
     * Example: with 5 predictions there are 6 rows, and position 4 binds items[3]. A holder of
     * another type binds nothing.
     */
    override fun onBindViewHolder(holder: BaseRecyclerViewHolder, position: Int) {

        (holder as? TwoLineViewHolder)
            ?.let {
                if (position == 0) {
                    it.bindData(
                        holder.itemView.context.getString(R.string.label_current_location)
                    )
                } else {
                    items?.get(position - 1)?.let { prediction ->
                        it.bindData(
                            prediction.getPrimaryText(boldStyle),
                            prediction.getSecondaryText(normalStyle)
                        )
                    }
                }

            }
    }

    override fun getLayoutId(viewType: Int): Int = R.layout.list_item_two_line

    override fun onCreateViewHolder(view: View, viewType: Int): BaseRecyclerViewHolder =
        TwoLineViewHolder(
            view
        )

    /**
     * A single view type means the current-location row shares the two-line layout and gets only a
     * first line.
     */
    override fun getItemViewType(position: Int): Int = 0

    override fun onDrawBottomDivider(position: Int): NBaseDividerItemDecoration.Divider {
        return NBaseDividerItemDecoration.Divider.Line
    }
}
