/*
 * Builds the YP home screen as a tab layout. Tab titles come from a string array, and each page
 * comes from getTabFragment by its position. newInstance stores the starting tab in the arguments,
 * onCreate reads it back, and onContentViewCreated moves the pager there once the view exists. The
 * toolbar search item and the btnSearch button both open the search filter with no preset
 * criteria.
 */
package com.cydaza.android.feature.yp;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.cydaza.android.R;
import com.cydaza.android.deprecated.base.fragment.BaseTabLayoutFragment;
import com.cydaza.android.feature.home.HomeActivity;
import com.cydaza.android.feature.yp.category.YPCategoryListFragment;
import com.cydaza.android.feature.yp.category.YPGoldCategoryFragment;
import com.cydaza.android.feature.yp.favorite.YPFavoriteListFragment;
import com.cydaza.android.feature.yp.recent.YPRecentlyViewedListFragment;
import com.cydaza.android.foundation.util.NaviUtil;

public class YPHomeTabFragment extends BaseTabLayoutFragment {
    /**
     * Bundle key written by newInstance and read back by onCreate.
     */
    private static final String PARAM = "initTab";

    /**
     * Index of the starting tab; 0 leaves the pager on its first page, so nothing is moved.
     */
    private int initTab = 0;

    public static YPHomeTabFragment newInstance(int initTab) {

        Bundle args = new Bundle();
        args.putInt(PARAM, initTab);

        YPHomeTabFragment fragment = new YPHomeTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Relies on the fragment being created through newInstance, because getArguments is used
        // without a null check; a missing key falls back to tab 0.
        initTab = args.getInt(PARAM, 0);
    }



    @Override
    protected String[] getTabTitles() {
        return getResources().getStringArray(R.array.yp_tab_menu);
    }

    @Override
    protected String onSetTitle() {
        return getString(R.string.title_yp);
    }

    @Override
    protected Fragment getTabFragment(int position) {
        // Position 0 maps to gold categories, 2 to favorites and 3 to recently viewed; any other
        // position, such as 1, falls through to the category list with null criteria.
        switch (position) {
            case 0:
                return YPGoldCategoryFragment.newInstance();
            case 3:
                return YPRecentlyViewedListFragment.newInstance();
            case 2:
                return YPFavoriteListFragment.newInstance();
        }

        return YPCategoryListFragment.newInstance(null);
    }

    @Override
    protected boolean onToolbarOptionsMenuClicked(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            // Casts the host to HomeActivity, so this fragment must be hosted by one.
            NaviUtil.showSearchFilter((HomeActivity) getActivity(), null);
            return true;
        }
        return super.onToolbarOptionsMenuClicked(item);
    }

    @Override
    protected void onContentViewCreated() {
        super.onContentViewCreated();
        AppCompatButton searchButton = (AppCompatButton) getView().findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NaviUtil.showSearchFilter((HomeActivity) getActivity(), null);
            }
        });

        // Done here rather than in onCreate because the view pager only exists once the content
        // view is built; for example, newInstance(3) lands on the recently viewed tab.
        if (initTab > 0 ) {
            getViewPager().setCurrentItem(initTab);
        }
    }

    @Override
    public boolean hasBottomBanner() {
        return true;
    }

    @Override
    public String onGetBottomBannerId() {
        return "";
    }

    @Override
    protected int onGetContainerLayout() {
        return R.layout.fragment_tablayout_yp_home;
    }
}
