/*
 * Shows a frameless dialog with a search field over a list of categories. Every edit to the field
 * goes to the presenter, which calls back into this fragment to show progress, replace the
 * adapter's list or show a network error toast. Tapping a row hands its category to the parent
 * fragment and closes the dialog. The presenter is bound in onViewCreated and unbound in
 * onDestroyView, so results that arrive after the view is gone reach no one.
 */
package com.cydaza.android.feature.search.category

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.cydaza.android.R
import com.cydaza.android.foundation.extension.setVisible
import com.cydaza.android.foundation.util.CommonUtil
import com.cydaza.android.foundation.view.fragment.NBaseDialogFragment
import com.cydaza.android.foundation.view.recyclerView.HasRecyclerView
import com.cydaza.android.foundation.view.recyclerView.RecyclerViewBuilder
import com.cydaza.android.foundation.view.recyclerView.decoration.NBaseDividerItemDecoration
import com.cydaza.android.foundation.view.toolbar.HasToolbar
import com.cydaza.android.foundation.view.toolbar.ToolbarBuilder
import com.cydaza.android.model.yp.Category
import kotlinx.android.synthetic.main.view_searchbar_recyclerview.view.*

class CategoryTypeAheadFragment : NBaseDialogFragment(), HasToolbar, HasRecyclerView, CategoryTypeAheadFragmentPresenterContract.View {
    override val layoutId: Int
        get() = R.layout.view_searchbar_recyclerview


    // Created with the fragment but bound to it only between onViewCreated and onDestroyView,
    // because the callbacks below call requireView().
    private val presenter: CategoryTypeAheadFragmentPresenter = CategoryTypeAheadFragmentPresenter()

    override fun onCreateToolbar(): ToolbarBuilder = ToolbarBuilder.Builder().build()

    override fun onCreateRecyclerView(): RecyclerViewBuilder =
            RecyclerViewBuilder.Builder(context!!)
                    .withItemDecoration(NBaseDividerItemDecoration(context!!))
                    .withAdapter(CategoryTypeAheadFragmentAdapter { view, position ->
                        (requireView().recyclerView.adapter as CategoryTypeAheadFragmentAdapter).list?.get(position)?.let {
                            // The row is looked up in the adapter's current list when tapped; if
                            // that list is null, or the parent fragment does not implement
                            // OnCategorySelectListener, the tap does nothing and the dialog stays
                            // open.
                            if (parentFragment is OnCategorySelectListener) {
                                (parentFragment as OnCategorySelectListener).onCategorySelected(it)
                                dismiss()
                            }

                        }
                    })
                    .build()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME with the app theme draws the dialog without the default dialog frame.
        setStyle(STYLE_NO_FRAME, R.style.AppTheme)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().searchTextView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every change starts a search, including clearing the field; the presenter's
                // delay means only the text left after a pause is sent.
                presenter.search(s.toString())
            }

        })
        requireView().searchTextView.hint = getString(R.string.search_hint_category)
        requireView().searchTextView.requestFocus()
        // Subscribed last; the text listener reacts only to edits, so no presenter callback can
        // reach this view before it is bound.
        presenter.subscribe(this)
    }

    override fun onDestroyView() {
        // Unbinding before the view is destroyed also cancels any pending delay or request, so no
        // callback runs requireView() on a destroyed view.
        presenter.unsubscribe()
        super.onDestroyView()
    }

    override fun onProgress() {
        requireView().progressView.setVisible(true)
    }

    override fun onDataLoaded(list: List<Category>) {
        // The progress view is hidden first; assigning the list then redraws every row.
        requireView().progressView.setVisible(false)
        ((requireView().recyclerView.adapter) as CategoryTypeAheadFragmentAdapter).list = list
    }

    // The last list stays, and the next keystroke searches again.
    override fun onDataLoadFailed() {
        requireView().progressView.setVisible(false)
        CommonUtil.showToastNetworkError(context)
    }

}
