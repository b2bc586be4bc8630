/*
 * Recycler row with a title, an optional subtitle and a right image button whose visibility is
 * fixed at construction. Three bindData overloads fill it. The String forms put the secondary text
 * into the title's hint and set the button image. The SpannableString form sets title and subtitle
 * directly and leaves the button unchanged.
 */
package com.cydaza.android.foundation.viewholder

import android.text.SpannableString
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import com.cydaza.android.R
import com.cydaza.android.foundation.extension.loadDrawable
import com.cydaza.android.foundation.extension.setVisible
import com.cydaza.android.foundation.view.recyclerView.BaseRecyclerViewHolder

class TwoLineRightButtonViewHolder(itemView: View,
                                   viewButton: Boolean = false) : BaseRecyclerViewHolder(itemView, true, true) {

    private val titleView: AppCompatTextView = itemView.findViewById(R.id.titleView)
    private val subtitleView: AppCompatTextView = itemView.findViewById(R.id.subtitleView)
    private val rightButton: AppCompatImageButton = itemView.findViewById(R.id.rightButton)

    init {
        rightButton.setVisible(viewButton)
        rightButton.setOnClickListener(this)
    }

    fun bindData(title: String?, subTitle: String, rightDrawable: Int?) {
        titleView.text = title
        // Because subTitle goes into the hint, it shows only while title is null or empty.
        titleView.hint = subTitle
        subtitleView.setVisible(false)
        rightDrawable?.run {
            rightButton.loadDrawable(this, R.color.light_gray)
            rightButton.setImageResource(this)
        }
    }

    fun bindData(title: String?, subTitle: String?, subTitle2: String, rightDrawable: Int?) {
        // Reuses the three-argument form with subTitle2 as the hint, which hides subtitleView. The
        // next line shows it again when subTitle is non-empty.
        bindData(title, subTitle2, rightDrawable)
        subtitleView.setVisible(!subTitle.isNullOrEmpty())
        subtitleView.text = subTitle
    }

    fun bindData(title: SpannableString?, subtitle: SpannableString?) {
        titleView.text = title
        subtitleView.text = subtitle
        subtitleView.setVisible(subtitle != null)
    }
}
