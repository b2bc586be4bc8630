/*
 * Recycler row with two buttons whose labels are set by bindData.
 */
package com.cydaza.android.foundation.viewholder

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.cydaza.android.R
import com.cydaza.android.foundation.view.recyclerView.BaseRecyclerViewHolder

class TwoButtonViewHolder(itemView: View) :
    BaseRecyclerViewHolder(
        itemView,
        true,
        false
    ) {

    private val button1: AppCompatButton = itemView.findViewById(R.id.button1)
    private val button2: AppCompatButton = itemView.findViewById(R.id.button2)

    init {
        // Both buttons use the holder as their listener, so a click on either reaches the onClick
        // this holder inherits from BaseRecyclerViewHolder.
        button1.setOnClickListener(this)
        button2.setOnClickListener(this)
    }

    fun bindData(button1Title: String, button2Title: String) {
        button1.text = button1Title
        button2.text = button2Title
    }
}
