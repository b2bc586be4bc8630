/*
 * Drives a fixed four-row search-filter list: a keyword input with a suggestion dropdown, category
 * and address rows, and a two-button row. Position, view type and Field ordinal are the same
 * number, so getItemViewType, getLayoutId and onCreateViewHolder all index Field.values(), and a
 * new Field needs a branch in each when. Setting searchCriteria copies its keyword, address lines
 * and coordinates into local fields and rebinds every row. setLocation and setKeywordTypeAhead
 * later overwrite parts of that copy and refresh only what they touch.
 */
package com.cydaza.android.feature.search

import android.text.TextWatcher
import android.view.View
import android.widget.AutoCompleteTextView
import androidx.annotation.LayoutRes
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.material.textfield.TextInputLayout
import com.cydaza.android.R
import com.cydaza.android.foundation.view.recyclerView.BaseRecyclerViewAdapter
import com.cydaza.android.foundation.view.recyclerView.BaseRecyclerViewHolder
import com.cydaza.android.foundation.view.recyclerView.decoration.NBaseDividerItemDecoration
import com.cydaza.android.foundation.viewholder.TextInputAutoCompleteViewHolder
import com.cydaza.android.foundation.viewholder.TwoButtonViewHolder
import com.cydaza.android.foundation.viewholder.TwoLineRightButtonViewHolder
import com.cydaza.android.model.yp.SearchCriteria
import com.cydaza.android.repository.entity.KeywordTypeAhead

/**
 * textWatcher is handed only to the keyword row's holder when it is created; listener goes to the
 * base adapter, which also receives dropdown suggestion clicks through onItemClick.
 */
class YpSearchFilterFragmentAdapter(
        private val textWatcher: TextWatcher?,
        listener: (View, Int) -> Unit
) : BaseRecyclerViewAdapter(listener) {
    /**
     * Declaration order is the on-screen row order, because each ordinal doubles as the adapter
     * position and view type.
     */
    enum class Field {
        Keyword, Category, Address, Buttons
    }

    /**
     * Captured when the keyword row's holder is created and cleared when that row detaches; while
     * it is null, setKeywordTypeAhead stores data but updates no dropdown.
     */
    private var textInputLayout: TextInputLayout? = null

    private var keywordTypeAhead: List<KeywordTypeAhead>? = null

    /**
     * Text written into the keyword field on every bind, taken from searchCriteria or from the
     * keyword that produced the latest suggestions.
     */
    private var keyword: String? = null

    /**
     * A non-null addressLine1 switches the address row to its filled layout; addressLine2 is shown
     * only in that case.
     */
    var addressLine1: String? = null

    var addressLine2: String? = null

    var longitude: Double? = null

    var latitude: Double? = null

    var searchCriteria: SearchCriteria? = null
        set(value) {
            field = value
            keyword = value?.keyword
            addressLine1 = value?.typeAheadAddress?.addressLine1
            addressLine2 = value?.typeAheadAddress?.addressLine2
            longitude = value?.location?.longitude
            latitude = value?.location?.latitude
            // Rebinds all rows, since the keyword, category and address rows each read from the
            // criteria.
            notifyDataSetChanged()
        }

    /**
     * Primary and secondary prediction text become the two address lines, and the coordinates come
     * from place; each null argument clears its values.
     */
    fun setLocation(placePrediction: AutocompletePrediction?, place: Place?) {
        addressLine1 = placePrediction?.getPrimaryText(null)?.toString()
        addressLine2 = placePrediction?.getSecondaryText(null)?.toString()
        longitude = place?.latLng?.longitude
        latitude = place?.latLng?.latitude
        // Only the address row is rebound; the keyword and category rows keep what they show.
        notifyItemChanged(Field.Address.ordinal)
    }

    /**
     * A new dropdown adapter is built on every call instead of updating the existing one's data.
     */
    fun setKeywordTypeAhead(keyword: String, keywordTypeAhead: List<KeywordTypeAhead>) {
        this.keyword = keyword
        this.keywordTypeAhead = keywordTypeAhead
        // Stops after storing the keyword and list when no keyword row is attached or its edit
        // text is not an AutoCompleteTextView.
        val autoCompleteTextView = textInputLayout?.editText as? AutoCompleteTextView ?: return
        val keywordTypeAheadAdapter = KeywordTypeAheadAdapter(
                autoCompleteTextView.context,
                android.R.layout.simple_dropdown_item_1line,
                keywordTypeAhead
        )
        autoCompleteTextView.setAdapter(keywordTypeAheadAdapter)
        keywordTypeAheadAdapter.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Always four, one row per Field, whatever the criteria hold.
        return Field.values().size
    }

    override fun onBindViewHolder(holder: BaseRecyclerViewHolder, position: Int) {
        when {
            // Each rebind of the keyword row overwrites the field's text with keyword, including
            // null.
            holder is TextInputAutoCompleteViewHolder -> holder.textInputLayout?.editText?.setText(keyword)
            holder is TwoButtonViewHolder -> {
                val context = holder.itemView.context
                holder.bindData(
                        button1Title = context.getString(R.string.button_cancel),
                        button2Title = context.getString(R.string.button_search)
                )
            }
            holder is TwoLineRightButtonViewHolder -> {
                // Position indexes Field directly because item count and ordinals match.
                when (Field.values()[position]) {
                    Field.Keyword -> {
                    } // handled above
                    Field.Category -> {
                        // Without criteria this returns from onBindViewHolder, leaving the holder
                        // with whatever it showed before.
                        val criteria = searchCriteria ?: return
                        when {
                            // No category gives an empty title with a next arrow; a set category
                            // shows its name with a close icon.
                            criteria.category == null -> {
                                holder.bindData(
                                        title = "",
                                        subTitle = "업종",
                                        rightDrawable = R.drawable.ic_navigate_next_24px
                                )
                            }
                            else -> {
                                holder.bindData(
                                        title = criteria.category!!.name,
                                        subTitle = "업종",
                                        rightDrawable = R.drawable.ic_close_24px
                                )
                            }
                        }
                    }
                    Field.Address -> {
                        val subTitle = holder.itemView.resources.getString(R.string.label_current_location)
                        // With addressLine1 "A" and addressLine2 "B", the title is A, the
                        // subtitles are B and the current-location label, with a close icon; with
                        // addressLine1 null, addressLine2 is ignored and an empty title with a
                        // next arrow is shown.
                        addressLine1?.let {
                            holder.bindData(
                                    title = it,
                                    subTitle = addressLine2,
                                    subTitle2 = subTitle,
                                    rightDrawable = R.drawable.ic_close_24px
                            ) } ?: kotlin.run {
                            holder.bindData(
                                    title = "",
                                    subTitle = subTitle,
                                    rightDrawable = R.drawable.ic_navigate_next_24px
                            )
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Each position returns its own ordinal, so every row has its own view type.
        return Field.values()[position].ordinal
    }

    @LayoutRes
    override fun getLayoutId(viewType: Int): Int {
        // viewType is a Field ordinal, as produced by getItemViewType.
        return when (Field.values()[viewType]) {
            Field.Category,
            Field.Address -> R.layout.list_item_two_line_right_button
            Field.Keyword -> R.layout.list_item_text_input_autocomplete
            Field.Buttons -> R.layout.list_item_two_button
        }
    }

    override fun onCreateViewHolder(inflatedView: View, viewType: Int): BaseRecyclerViewHolder {
        return when (Field.values()[viewType]) {
            Field.Category,
            Field.Address -> TwoLineRightButtonViewHolder(inflatedView, viewButton = true)
            Field.Keyword -> {
                val textInputAutoCompleteViewHolder = TextInputAutoCompleteViewHolder(
                        inflatedView,
                        hintText = R.string.hint_yp_search_keyword,
                        textWatcher = textWatcher
                )
                textInputLayout = textInputAutoCompleteViewHolder.textInputLayout
                (textInputAutoCompleteViewHolder.textInputLayout.editText as? AutoCompleteTextView)?.let {
                    // The cast assumes the dropdown's items are KeywordTypeAhead, which holds for
                    // adapters set by setKeywordTypeAhead; the picked name replaces the typed text
                    // before the click is forwarded.
                    it.setOnItemClickListener { parent, _, position, _ ->
                        val keywordTypeAhead = parent.getItemAtPosition(position) as KeywordTypeAhead
                        textInputAutoCompleteViewHolder.textInputLayout.editText?.setText(keywordTypeAhead.name)
                        onItemClick(parent, position)
                    }
                }
                return textInputAutoCompleteViewHolder
            }
            Field.Buttons -> TwoButtonViewHolder(inflatedView)
        }
    }

    /**
     * The keyword and button rows get no divider below; the category and address rows get a line.
     */
    override fun onDrawBottomDivider(position: Int): NBaseDividerItemDecoration.Divider {
        return when (position) {
            Field.Keyword.ordinal -> NBaseDividerItemDecoration.Divider.None
            Field.Buttons.ordinal -> NBaseDividerItemDecoration.Divider.None
            else -> NBaseDividerItemDecoration.Divider.Line
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseRecyclerViewHolder) {
        if (holder is TextInputAutoCompleteViewHolder) {
            // The holder is released before the reference is dropped, so later setKeywordTypeAhead
            // calls only store data until a new keyword holder is created.
            holder.onDestroy()
            textInputLayout = null
        }
        super.onViewDetachedFromWindow(holder)
    }
}
