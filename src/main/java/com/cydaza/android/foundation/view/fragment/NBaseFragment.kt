package com.cydaza.android.foundation.view.fragment

import androidx.fragment.app.Fragment

abstract class NBaseFragment : Fragment() {

    /**
     * The toolbar's back arrow acts as the activity's back press.
     */
    open fun onNavigationBackPressed() {
        activity?.onBackPressed()
    }
}
