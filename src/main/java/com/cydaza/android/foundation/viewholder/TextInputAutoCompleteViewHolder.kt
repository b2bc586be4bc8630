/*
 * Recycler row wrapping a TextInputLayout. Construction sets an optional hint from a string
 * resource and attaches the given TextWatcher to the edit text. onDestroy detaches that same
 * watcher, so call it before the row is discarded.
 */
package com.cydaza.android.foundation.viewholder

import android.text.TextWatcher
import android.view.View
import android.widget.AutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import com.cydaza.android.R
import com.cydaza.android.foundation.view.recyclerView.BaseRecyclerViewHolder

class TextInputAutoCompleteViewHolder(itemView: View,
                                      hintText: Int? = null,
                                      var textWatcher: TextWatcher?) :
    BaseRecyclerViewHolder(
        itemView,
        true,
        false
    ) {

    val textInputLayout: TextInputLayout = itemView.findViewById(R.id.textInputLayout)

    init {
        hintText?.run {
            textInputLayout.hint = itemView.context.getString(this)
        }
        textWatcher?.run {
            textInputLayout.editText?.addTextChangedListener(this)
        }
        (textInputLayout.editText as? AutoCompleteTextView)?.run {
            // Suggestions appear after the first typed character instead of the platform default
            // of two.
            threshold = 1
        }
    }

    fun onDestroy() {
        textInputLayout.editText?.removeTextChangedListener(textWatcher)
    }
}
