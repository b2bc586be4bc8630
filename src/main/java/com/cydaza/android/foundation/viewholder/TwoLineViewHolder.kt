/*
 * Recycler row with a title, an optional subtitle line and an indicator icon shown only when
 * viewIcon was true at construction. The String bindData always hides the subtitle. The
 * SpannableString bindData shows it only for a non-null subtitle, so a recycled row never keeps
 * the subtitle visibility from its previous binding.
 */
package com.cydaza.android.foundation.viewholder

import android.text.SpannableString
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.cydaza.android.R
import com.cydaza.android.foundation.extension.setVisible
import com.cydaza.android.foundation.view.recyclerView.BaseRecyclerViewHolder

class TwoLineViewHolder(itemView: View,
                        viewIcon: Boolean = false) : BaseRecyclerViewHolder(itemView, true, true) {

    private val titleView: AppCompatTextView = itemView.findViewById(R.id.titleView)
    private val subtitleView: AppCompatTextView = itemView.findViewById(R.id.subtitleView)
    private val indicatorView: AppCompatImageView = itemView.findViewById(R.id.indicatorView)

    init {
        indicatorView.setVisible(viewIcon)
    }

    fun bindData(title: String) {
        titleView.text = title
        subtitleView.setVisible(false)
    }

    fun bindData(title: SpannableString?, subtitle: SpannableString?) {
        titleView.text = title
        subtitleView.text = subtitle
        subtitleView.setVisible(subtitle != null)
    }
}
