/*
 * Shows a TabLayout over a ViewPager, with one child fragment per tab title. onContentViewCreated
 * binds the views and lets the toolbar parent build its menu. It then fills a FragmentAdapter with
 * one getTabFragment result per title and links the tabs and the pager in both directions. The
 * titles array sets both the page count and the tab labels, so getTabFragment must return a
 * fragment for every index below its length.
 */
package com.cydaza.android.deprecated.base.fragment;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.cydaza.android.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabLayoutFragment extends BaseToolbarFragment {

    protected TabLayout mTabLayout;
    protected ViewPager mViewPager;
    protected FragmentAdapter mAdapter;
    protected AppBarLayout mAppBarLayout;

    /**
     * Hides the parent's toolbar field; getToolbar is overridden to return this one.
     */
    protected Toolbar mToolbar;
    protected String[] mTabs;

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    protected FragmentAdapter getViewPagerAdapter() {
        return mAdapter;
    }

    protected TabLayout getTabLayout() {
        return mTabLayout;
    }

    @Override
    protected void onContentViewCreated() {
        // The views are looked up before super because the parent builds the toolbar menu through
        // getToolbar(), which here reads this class's mToolbar.
        mToolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        mTabLayout = (TabLayout) getView().findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) getView().findViewById(R.id.viewPager);
        mAppBarLayout = (AppBarLayout) getView().findViewById(R.id.appbar);

        super.onContentViewCreated();

        // Uses the child fragment manager, so the tab fragments are nested inside this fragment.
        mAdapter = new FragmentAdapter(this.getChildFragmentManager());

        mTabs = getTabTitles();

        for (int i = 0; i < getTabTitles().length; i++) {
            mAdapter.addFragment(getTabFragment(i));
        }

        mViewPager.setAdapter(mAdapter);

        setupWithViewPager(mViewPager);
    }

    @Override
    protected boolean setHomeAsUpIndicator() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list is refilled with new fragments on the next onContentViewCreated.
        mAdapter.clear();
    }

    private void setupWithViewPager(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }
        setTabsFromPagerAdapter(adapter);

        // Page swipes move the tab indicator, and tab taps move the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    private void setTabsFromPagerAdapter(PagerAdapter adapter) {
        // Tabs are rebuilt from the adapter's titles, one per page.
        mTabLayout.removeAllTabs();
        for (int i = 0; i < adapter.getCount(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(adapter.getPageTitle(i)));
        }
    }

    @Override
    protected int onGetContainerLayout() {
        return R.layout.fragment_tablayout_base;
    }

    @Override
    protected int onGetContentLayout() {
        return R.layout.viewpager;
    }

    protected abstract Fragment getTabFragment(int index);

    protected abstract String[] getTabTitles();

    public class FragmentAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<Fragment>();

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment) {
            mFragments.add(fragment);
        }

        @Override
        public Fragment getItem(int index) {
            return mFragments.get(index);
        }

        @Override
        public int getCount() {
            // The count and titles come from mTabs, not from the fragment list, so both must keep
            // the same length.
            return mTabs.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs[position];
        }

        public void clear() {
            mFragments.clear();
        }
    }
}
