/*
 * Base dialog fragment whose subclasses give layoutId, which onCreateView inflates. onViewCreated
 * then sets up the toolbar, the recycler view and the ad view for whichever of HasToolbar,
 * HasRecyclerView and HasAdView the subclass implements, in that order. Back presses go first to
 * onDialogBackPressed through a custom Dialog. Navigation back hides the keyboard before
 * dismissing.
 */
package com.cydaza.android.foundation.view.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment

import com.cydaza.android.R
import com.cydaza.android.foundation.view.adView.HasAdView
import com.cydaza.android.foundation.view.recyclerView.HasRecyclerView
import com.cydaza.android.foundation.view.toolbar.HasToolbar

abstract class NBaseDialogFragment : DialogFragment() {

    @get:LayoutRes
    abstract val layoutId: Int

    /**
     * Return true to consume the back press; the default false lets the dialog's normal back
     * handling run.
     */
    open fun onDialogBackPressed(): Boolean {
        return false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                if (onDialogBackPressed()) return
                super.onBackPressed()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view itself.
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (this is HasToolbar) onCreateToolbar().init(this)

        // onCreateRecyclerView may return null, and then no recycler setup happens.
        if (this is HasRecyclerView) onCreateRecyclerView()?.init(this)

        // Passing this makes AdViewBuilder take its Fragment branch and look up the container in
        // the view inflated above.
        if (this is HasAdView) onCreateAdView().init(this)
    }

    open fun onNavigationBackPressed() {
        // The keyboard is hidden first, while the view still has a window token.
        hideKeyboard()
        dismiss()
    }

    open fun hideKeyboard() {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    protected fun setFullScreenStyel() {
        // setStyle only takes effect if called before the dialog is created, for example from
        // onCreate.
        setStyle(STYLE_NO_FRAME, R.style.AppTheme)
    }
}
