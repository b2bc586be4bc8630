/*
 * Supplies HomeFragment as the base fragment of the stack that HomeActivity adds content fragments
 * onto.
 */
package com.cydaza.android.feature.home;

import com.cydaza.android.deprecated.base.fragment.BaseFragment;
import com.cydaza.android.deprecated.base.fragment.BaseFragmentStackFragment;

public class HomeFragmentStackFragment extends BaseFragmentStackFragment {
    @Override
    protected BaseFragment onCreateBaseFragment() {
        return new HomeFragment();
    }
}
