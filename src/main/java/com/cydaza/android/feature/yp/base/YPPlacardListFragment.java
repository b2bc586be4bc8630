/*
 * Shows placard search results for a SearchCriteria passed in the arguments. The HTTP recycler
 * base fetches getUrl with getParams and parses the reply as PlacardListResponse. Results go into
 * a YPPlacardListAdapter with the top ad row turned on. When the search filter reports new
 * criteria, the adapter is cleared and the list reloaded. Tapping a row's call button dials the
 * placard's phone; tapping elsewhere on the row records the placard as recently viewed and opens
 * its detail.
 */
package com.cydaza.android.feature.yp.base;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.cydaza.android.R;
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase;
import com.cydaza.android.deprecated.base.fragment.BaseHttpRecyclerViewFragment;
import com.cydaza.android.feature.search.OnSearchFilterChangeListener;
import com.cydaza.android.feature.yp.recent.YPRecentlyViewedStore;
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil;
import com.cydaza.android.foundation.util.NaviUtil;
import com.cydaza.android.model.yp.Placard;
import com.cydaza.android.model.yp.PlacardListResponse;
import com.cydaza.android.model.yp.SearchCriteria;

public class YPPlacardListFragment extends BaseHttpRecyclerViewFragment<Placard> implements OnSearchFilterChangeListener {

    private static final String PARAM_KEY = "param";
    private static final int SearchRequestCode = 10;
    /**
     * Read from the arguments in onCreate and replaced by onSearchFilterChanged; getParams needs
     * it to be non-null with a non-null mode.
     */
    private SearchCriteria mSearchCriteria;

    public synchronized static YPPlacardListFragment newInstance(SearchCriteria searchCriteria) {

        YPPlacardListFragment fragment = new YPPlacardListFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_KEY, searchCriteria);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mSearchCriteria = args.getParcelable(PARAM_KEY);
    }

    @Override
    protected String onSetTitle() {
        return getString(R.string.title_placard_list);
    }

    @Override
    protected boolean onToolbarOptionsMenuClicked(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            // Passes this fragment as the listener, together with the request code and the current
            // criteria.
            NaviUtil.showSearchFilter(getSupportActivity(), this, SearchRequestCode, mSearchCriteria);
            return true;
        }

        return super.onToolbarOptionsMenuClicked(item);
    }

    @Override
    protected Class getClassType() {
        return PlacardListResponse.class;
    }

    @Override
    protected String getUrl() {
        return getString(R.string.url_yp_search_list);
    }

    @Override
    protected Bundle getParams() {

        // mode is always sent, while category, keyword and GPS coordinates are sent only when set;
        // gold_sub_idx goes only with GOLD mode, so a SILVER search that carries a gold
        // subcategory still sends no index.
        Bundle bundle = new Bundle();
        bundle.putString("mode", mSearchCriteria.getMode());

        if (mSearchCriteria.getCategory() != null) {
            bundle.putString("category", mSearchCriteria.getCategory().getCode());
        }

        if (mSearchCriteria.getKeyword() != null) {
            bundle.putString("keyword", mSearchCriteria.getKeyword());
        }

        if (mSearchCriteria.getLocation() != null) {
            bundle.putDouble("gps_lat", mSearchCriteria.getLocation().getLatitude());
            bundle.putDouble("gps_lng", mSearchCriteria.getLocation().getLongitude());
        }

        if (mSearchCriteria.getMode().equals("GOLD") && mSearchCriteria.getYpGoldSubCategory() != null) {
            bundle.putInt("gold_sub_idx", mSearchCriteria.getYpGoldSubCategory().getIdx());
        }

        return bundle;
    }

    @Override
    protected int onCreateToolbarOptionsMenu() {
        return R.menu.menu_yp_search;
    }

    @Override
    protected RecyclerViewAdapterBase onCreateAdapter() {
        return new YPPlacardListAdapter(getContext(), mSearchCriteria, true);
    }

    @Override
    public void onItemClick(View view, int position, boolean longClick) {
        Placard placard = (Placard) getAdapter().getItem(position);
        // The call button and the rest of the row arrive through the same callback and are told
        // apart by the clicked view's id; only a tap on the row itself is stored as recently
        // viewed.
        if (view.getId() == R.id.btnCall) {
            NaviUtil.openDial(getContext(), placard.getPhone());
        } else {
            YPRecentlyViewedStore.getInstance().add(placard);
            NaviUtil.showListingDetail(getActivity(), placard.getBranch(), placard.getId());
        }
    }

    @Override
    protected void onBecomeActive() {
        super.onBecomeActive();

        GoogleAnalyticsUtil.INSTANCE.sendPageView(getActivity(), "/yp/search");
    }

    @Override
    public void onSearchFilterChanged(SearchCriteria searchCriteria) {
        mSearchCriteria = searchCriteria;
        // Clearing first also drops the adapter's collected banners before refresh loads results
        // for the new criteria.
        getAdapter().clear();
        refresh();
    }

    @Override
    public void onSearchFilterBusinessSelected(String branch, long business_id) {
        NaviUtil.showListingDetail(getContext(), branch, business_id);

    }
}
