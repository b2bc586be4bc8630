/*
 * Shows a full-screen address search dialog whose list rows are filled with place predictions for
 * the typed text and whose taps are resolved to coordinates. Each text change goes to the
 * presenter, which answers through the View callbacks. A chosen result is reported to the parent
 * fragment through OnAddressSelectListener. The presenter exists only between onViewCreated and
 * onDestroyView, so the list and search box must not call it outside that span.
 */
package com.cydaza.android.feature.search.address

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.cydaza.android.R
import com.cydaza.android.foundation.extension.setVisible
import com.cydaza.android.foundation.util.CommonUtil
import com.cydaza.android.foundation.view.fragment.NBaseDialogFragment
import com.cydaza.android.foundation.view.recyclerView.HasRecyclerView
import com.cydaza.android.foundation.view.recyclerView.RecyclerViewBuilder
import com.cydaza.android.foundation.view.recyclerView.decoration.NBaseDividerItemDecoration
import com.cydaza.android.foundation.view.toolbar.HasToolbar
import com.cydaza.android.foundation.view.toolbar.ToolbarBuilder
import kotlinx.android.synthetic.main.view_searchbar_recyclerview.view.*

class AddressSearchFragment : NBaseDialogFragment(),
    AddressSearchFragmentPresenterContract.View,
    HasRecyclerView, HasToolbar {

    // Assigned in onViewCreated; touching it earlier, for example from a click before the view
    // exists, throws UninitializedPropertyAccessException.
    lateinit var presenter: AddressSearchFragmentPresenter

    override fun onCreateToolbar() = ToolbarBuilder.Builder().build()

    // The click lambda converts adapter positions back to prediction indexes, since row 0 does not
    // hold a prediction.
    override fun onCreateRecyclerView(): RecyclerViewBuilder {
        return RecyclerViewBuilder.Builder(context!!)
            .withItemDecoration(NBaseDividerItemDecoration(context!!))
            .withAdapter(
                AddressSearchFragmentAdapter { _, position ->
                    // The first row is the "current location" entry
                    if (position == 0) {
                        (parentFragment as? OnAddressSelectListener)?.onLocationSelected(null, null)
                        dismiss()
                    } else {
                        (requireView().recyclerView.adapter as AddressSearchFragmentAdapter).items?.get(
                            position - 1
                        )?.let {
                            // The outcome arrives later through onProgress and then
                            // onPlaceLocationLoaded or onPlaceLocationFailed.
                            presenter.getPlaceLocation(it)
                        }
                    }
                }
            )
            .build()

    }


    override val layoutId: Int = R.layout.view_searchbar_recyclerview

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Drops the dialog frame and applies the app theme, so the dialog looks like a normal
        // screen.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new presenter is built for every created view, and with it a new Places client; it is
        // released in onDestroyView.
        presenter = AddressSearchFragmentPresenter().apply {
            subscribe(this@AddressSearchFragment)
        }

        requireView().searchTextView.hint = getString(R.string.search_hint_address)
        requireView().searchTextView.requestFocus()
        requireView().searchTextView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Fires on every edit, including clearing the box; the presenter ignores the empty
            // string.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                presenter.search(s.toString())
            }

        })
    }

    override fun onDestroyView() {
        // Runs before super so a pending debounce timer is cancelled and late Places callbacks
        // find no view to touch.
        presenter.unsubscribe()
        super.onDestroyView()
    }

    // Replacing the list makes the adapter redraw all rows.
    override fun onGetPredictions(response: FindAutocompletePredictionsResponse) {
        (requireView().recyclerView.adapter as AddressSearchFragmentAdapter).items =
            response.autocompletePredictions
    }

    override fun onProgress() {
        requireView().progressView.setVisible(true)
    }

    override fun onPlaceLocationLoaded(prediction: AutocompletePrediction, place: Place) {
        // When the fragment is below STARTED, the result is dropped: the progress view stays
        // shown, the parent is not told, and the dialog is not dismissed.
        if (lifecycle.currentState >= Lifecycle.State.STARTED) {
            requireView().progressView.setVisible(false)
            (parentFragment as? OnAddressSelectListener)?.onLocationSelected(prediction, place)
            dismiss()
        }
    }

    // The dialog stays open, so another address can be tapped.
    override fun onPlaceLocationFailed() {
        requireView().progressView.setVisible(false)
        CommonUtil.showToastNetworkError(context)
    }
}
