/*
 * Recycler row showing one line of text with an optional indicator icon whose visibility is fixed
 * at construction by viewIcon.
 */
package com.cydaza.android.foundation.viewholder

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.cydaza.android.R
import com.cydaza.android.foundation.extension.setVisible
import com.cydaza.android.foundation.view.recyclerView.BaseRecyclerViewHolder

/**
 * The layout must contain the titleView and indicatorView ids, or assigning the lookups to these
 * non-null fields fails at construction.
 */
class SingleLineViewHolder(itemView: View,
                           viewIcon: Boolean = false) : BaseRecyclerViewHolder(itemView, true, true) {

    private val titleView: AppCompatTextView = itemView.findViewById(R.id.titleView)
    private val iconView: AppCompatImageView = itemView.findViewById(R.id.indicatorView)

    init {
        iconView.setVisible(viewIcon)
    }

    fun bindData(title: String) {
        titleView.text = title
    }
}
