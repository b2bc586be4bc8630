/*
 * Lists KeywordTypeAhead items for a dropdown, showing each item's name in a single text line;
 * rows come from layoutRes and reuse a ViewHolder kept in the row's tag.
 */
package com.cydaza.android.feature.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.cydaza.android.repository.entity.KeywordTypeAhead

class KeywordTypeAheadAdapter(
    context: Context,
    val layoutRes: Int = android.R.layout.simple_dropdown_item_1line,
    list: List<KeywordTypeAhead>
) : ArrayAdapter<KeywordTypeAhead>(context, layoutRes, list) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: ViewHolder?
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutRes, parent, false)
            holder = ViewHolder(view)
            view!!.tag = holder
        } else {
            val vh = view.tag
            // A recycled row whose tag is not a ViewHolder is returned without binding, so it
            // keeps its old text.
            holder = if (vh is ViewHolder) vh else null
        }
        holder?.bindData(getItem(position))

        return view!!
    }

    class ViewHolder(view: View) {
        /**
         * layoutRes must contain a TextView with id text1, or building the holder fails.
         */
        private val textLine1: TextView = view.findViewById(android.R.id.text1)

        fun bindData(keyword: KeywordTypeAhead?) {
            textLine1.text = keyword?.name
        }
    }
}
