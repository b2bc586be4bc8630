/*
 * Shows a full-screen search form as a RecyclerView whose rows are the adapter's Field entries,
 * and hands the result to a parent fragment or activity. Keyword edits go through textWatcher to
 * the presenter, whose results come back in onKeywordTypeAheadLoaded and fill the suggestion list.
 * The Category and Address rows open child dialogs, whose picks arrive in onCategorySelected and
 * onLocationSelected. search() combines the adapter's criteria and address with the presenter's
 * keyword, and falls back to device location when no address coordinates are set. Each handler
 * looks the adapter up from the RecyclerView, so it needs the view to exist.
 */
package com.cydaza.android.feature.search

import android.os.Bundle
import android.os.Parcel
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.cydaza.android.R
import com.cydaza.android.feature.location.CurrentLocationController
import com.cydaza.android.feature.search.address.AddressSearchFragment
import com.cydaza.android.feature.search.address.OnAddressSelectListener
import com.cydaza.android.feature.search.category.CategoryTypeAheadFragment
import com.cydaza.android.feature.search.category.OnCategorySelectListener
import com.cydaza.android.foundation.util.CommonUtil
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil
import com.cydaza.android.foundation.view.fragment.NBaseDialogFragment
import com.cydaza.android.foundation.view.recyclerView.HasRecyclerView
import com.cydaza.android.foundation.view.recyclerView.RecyclerViewBuilder
import com.cydaza.android.foundation.view.recyclerView.decoration.NBaseDividerItemDecoration
import com.cydaza.android.foundation.view.toolbar.HasToolbar
import com.cydaza.android.foundation.view.toolbar.ToolbarBuilder
import com.cydaza.android.model.yp.Category
import com.cydaza.android.model.yp.SearchCriteria
import com.cydaza.android.model.yp.TypeAheadAddress
import com.cydaza.android.repository.entity.KeywordTypeAhead

class YpSearchFilterFragment : NBaseDialogFragment(), HasToolbar, HasRecyclerView, YpSearchFilterFragmentPresenterContract.View, OnAddressSelectListener, OnCategorySelectListener {
    companion object {
        private const val PARAM = "param"
        /**
         * A null criteria is allowed; onViewCreated then starts from an empty SearchCriteria.
         */
        fun newInstance(searchCriteria: SearchCriteria?) = YpSearchFilterFragment().apply {
            arguments = Bundle().apply {
                putParcelable(PARAM, searchCriteria)
            }
        }
    }

    /**
     * Subscribed in onViewCreated and unsubscribed in onDestroyView; search() reads the typed
     * keyword from it rather than from the adapter.
     */
    private val presenter = YpSearchFilterFragmentPresenter()

    override val layoutId: Int = R.layout.view_appbar_recyclerview_bottom_banner
    override fun onCreateToolbar(): ToolbarBuilder = ToolbarBuilder.Builder().build()
    override fun onCreateRecyclerView(): RecyclerViewBuilder {
        // The click handler gets the clicked view and a position. For form rows the position
        // indexes Field.values(), so the adapter's row order has to match the enum order.
        val adapter = YpSearchFilterFragmentAdapter(textWatcher, { convertView, position ->
            val adapter = requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as YpSearchFilterFragmentAdapter

            // A suggestion was picked from the keyword type-ahead dropdown
            if (convertView is AdapterView<*>) {
                // A click on anything other than a KeywordTypeAhead leaves the dialog open.
                val keywordTypeAhead = convertView.getItemAtPosition(position) as? KeywordTypeAhead
                keywordTypeAhead?.let { item ->
                    hideKeyboard()
                    // Reports only the suggestion's branch and id; onSearchFilterChanged is not
                    // called.
                    getCallback()?.onSearchFilterBusinessSelected(item.branch, item.id)
                    dismiss()
                }
                // Returns early because this position is a dropdown index, not a Field index.
                return@YpSearchFilterFragmentAdapter
            }
            val field = YpSearchFilterFragmentAdapter.Field.values().get(position)
            when (field) {
                YpSearchFilterFragmentAdapter.Field.Category -> {
                    displayCategoryOption(adapter, convertView)
                }
                YpSearchFilterFragmentAdapter.Field.Address -> {
                    displayAddressOption(adapter, convertView)
                }
                YpSearchFilterFragmentAdapter.Field.Buttons -> {
                    // Cancel closes the dialog without notifying the listener. Any other button
                    // in this row runs the search.
                    if (convertView?.id == R.id.button1) {
                        dismiss()
                    } else {
                        search()
                    }
                }
                else -> {
                }
            }
        })

        return RecyclerViewBuilder.Builder(requireContext())
                .withItemDecoration(NBaseDividerItemDecoration(requireContext()))
                .withAdapter(adapter)
                .build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME with the app theme draws the dialog without the standard frame.
        setStyle(STYLE_NO_FRAME, R.style.AppTheme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.subscribe(this)

        // With no criteria argument, the form starts from an empty SearchCriteria. It edits a copy
        // of the caller's criteria: only Search hands criteria back.
        val param = Parcel.obtain().run {
            writeParcelable(requireArguments().getParcelable<SearchCriteria>(PARAM), 0)
            setDataPosition(0)
            readParcelable<SearchCriteria>(SearchCriteria::class.java.classLoader).also { recycle() }
        } ?: SearchCriteria("", null, null, null)
        val adapter = requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as YpSearchFilterFragmentAdapter
        adapter.searchCriteria = param
    }

    override fun onStart() {
        super.onStart()
        // Sent on every start, so returning to the dialog logs another page view.
        GoogleAnalyticsUtil.sendPageView(requireActivity(), "/yp/searchFilter")
    }

    override fun onDestroyView() {
        // Detaches the adapter, which holds this fragment's textWatcher and click handler, before
        // the view goes away.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = null
        presenter.unsubscribe()
        super.onDestroyView()
    }

    private fun getCallback(): OnSearchFilterChangeListener? {
        // The parent fragment wins over the activity; with neither, results are dropped, though
        // search() and the dropdown still dismiss the dialog.
        return when {
            parentFragment is OnSearchFilterChangeListener -> parentFragment as OnSearchFilterChangeListener
            activity is OnSearchFilterChangeListener -> activity as OnSearchFilterChangeListener
            else -> null
        }
    }

    override fun onKeywordTypeAheadLoaded(keyword: String, list: List<KeywordTypeAhead>) {
        val adapter = requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as YpSearchFilterFragmentAdapter
        adapter.setKeywordTypeAhead(keyword, list)
    }

    override fun onLocationSelected(prediction: AutocompletePrediction?, place: Place?) {
        val adapter = requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as YpSearchFilterFragmentAdapter
        adapter.setLocation(prediction, place)
    }

    override fun onCategorySelected(category: Category) {
        val adapter = requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as YpSearchFilterFragmentAdapter
        // Edits the form's copy of the criteria. If no criteria are set, nothing changes, but the
        // row is still redrawn.
        adapter.searchCriteria?.category = category
        // Category.ordinal is used as the adapter position, which relies on rows following the
        // Field order.
        adapter.notifyItemChanged(YpSearchFilterFragmentAdapter.Field.Category.ordinal)
    }

    private fun search() {
        val adapter = requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as YpSearchFilterFragmentAdapter
        // Logged before any checks, so a search stopped for lack of a location is still counted;
        // the untrimmed keyword is sent.
        GoogleAnalyticsUtil.sendEvent("/yp/search", "keyword", presenter.keyword ?: "No Keyword")

        // Trimmed, so a keyword of only spaces becomes an empty string; null stays null.
        val keyword = presenter.keyword?.trim()?.toString()

        val searchInput = adapter.searchCriteria
        val currentCategory = searchInput?.category

        // Device location is used only when the adapter has no latitude. Without a valid device
        // location, an alert is shown and the method returns without notifying the listener or
        // dismissing.
        val location = if (adapter.latitude == null) {
            val locationController = CurrentLocationController.getInstance(requireContext().applicationContext)
            if (locationController.hasValidLocation()) {
                locationController.currentLocation
            } else {
                CommonUtil.showNoLocationAlertAndSearch(context)
                return
            }
        } else {
            // Example: latitude set but addressLine1 null gives the fallback criteria below with a
            // null location.
            null
        }

        // With an address line, the criteria carry a TypeAheadAddress built from the adapter's
        // lines and coordinates, and the category is set afterwards; the keyword comes before the
        // address here, while the fallback takes category, keyword and location.
        val criteria = adapter.addressLine1?.let { addressLine1 ->
            SearchCriteria("", keyword, TypeAheadAddress(addressLine1, adapter.addressLine2, adapter.latitude, adapter.longitude)).also {
                it.category = currentCategory
            }
        } ?: SearchCriteria("", currentCategory, keyword, location)

        getCallback()?.onSearchFilterChanged(criteria)

        dismiss()
    }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Every edit sends the whole current text to the presenter; no minimum length is
            // checked here.
            presenter.searchKeywordTypeAhead(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    private fun displayAddressOption(adapter: YpSearchFilterFragmentAdapter?, convertView: View?) {
        // The row's rightButton clears the chosen location in the adapter instead of opening the
        // picker.
        if (convertView?.id == R.id.rightButton) {
            adapter?.setLocation(null, null)
            return
        }

        // Shown on childFragmentManager, which makes this fragment the dialog's parent fragment.
        AddressSearchFragment().show(childFragmentManager, "addressSearch")
    }

    private fun displayCategoryOption(adapter: YpSearchFilterFragmentAdapter?, convertView: View?) {
        if (convertView?.id == R.id.rightButton) {
            // Clears the category in the form's copy and redraws that row.
            adapter?.searchCriteria?.category = null
            adapter?.notifyItemChanged(YpSearchFilterFragmentAdapter.Field.Category.ordinal)
            return
        }

        // Shown on childFragmentManager, like the address picker.
        CategoryTypeAheadFragment().show(childFragmentManager, "categorySearch")
    }
}
