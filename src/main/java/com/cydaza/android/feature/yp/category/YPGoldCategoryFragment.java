/*
 * Loads home categories for the current city and shows them as a grid of icon tiles whose column
 * count follows screen orientation. The city code is read from NearbyCityController on each
 * request. This fragment listens to that controller from the moment its content view is created
 * until the view is destroyed. A city change clears the grid and refreshes it, so the next load
 * carries the new code. A tap opens the gold sub-category screen for the item, or, when the item
 * has no sub-categories, starts a gold listing search by its keyword near the current location.
 */
package com.cydaza.android.feature.yp.category;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydaza.android.R;
import com.cydaza.android.YellowPageApplication;
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase;
import com.cydaza.android.deprecated.base.fragment.BaseHttpRecyclerViewFragment;
import com.cydaza.android.feature.home.HomeActivity;
import com.cydaza.android.feature.home.NearbyCityController;
import com.cydaza.android.feature.location.CurrentLocationController;
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil;
import com.cydaza.android.foundation.util.NaviUtil;
import com.cydaza.android.foundation.util.UIUtil;
import com.cydaza.android.model.City;
import com.cydaza.android.model.yp.SearchCriteria;
import com.cydaza.android.model.yp.YPHomeCategory;
import com.cydaza.android.model.yp.YPHomeCategoryResponse;

public class YPGoldCategoryFragment extends BaseHttpRecyclerViewFragment<YPHomeCategoryResponse> implements NearbyCityController.OnCityChangeListener {
	
	/**
	 * This is read from the application context when the fragment object is constructed, so it
	 * does not depend on the fragment being attached.
	 */
	private final int CELL_SPACE = YellowPageApplication.getContext().getResources().getDimensionPixelSize(R.dimen.home_menu_cell_space);
	
	public static YPGoldCategoryFragment newInstance() {
		return new YPGoldCategoryFragment();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A new layout manager is built because the span count is fixed when the manager is
		// created; rotating from portrait to landscape takes the grid from 3 to 4 columns.
		getRecyclerView().setLayoutManager(onCreateLayoutManager());
	}		

	@Override
	protected RecyclerView.LayoutManager onCreateLayoutManager() {
		return new GridLayoutManager(getContext(), getGridSpanCnt());
	}
	
	private int getGridSpanCnt() {
		return UIUtil.isScreenLandscape()? 4 : 3;
	}

	@Override
	protected Class<YPHomeCategoryResponse> getClassType() {
		return YPHomeCategoryResponse.class;
	}

	@Override
	protected String getUrl() {
		return getString(R.string.url_yp_home_category);
	}

	@Override
	protected Bundle getParams() {
		Bundle params = new Bundle();
		params.putInt("city_code", NearbyCityController.getInstance().getCurrentCity().getCode());
		return params;
	}

	@Override
	protected RecyclerViewAdapterBase onCreateAdapter() {
		return new YPGoldCategoryAdapter(getContext());
	}

	@Override
	protected void onContentViewCreated() {
		super.onContentViewCreated();
		
		setCellSpacing(CELL_SPACE, true);
		// Bottom padding stays 0, while the other three sides match the cell spacing.
		getRecyclerView().setPadding(CELL_SPACE, CELL_SPACE, CELL_SPACE, 0);
		
		// Register for city change
		NearbyCityController.getInstance().addOnChangeListener(this);
	}
	
	@Override
	public void onDestroyView() {
		// Remove listener
		NearbyCityController.getInstance().removeListener(this);
		// The listener is removed before the view goes away, pairing with the registration in
		// onContentViewCreated so that city changes no longer reach this fragment's grid.
		super.onDestroyView();
	}

	@Override
	public void onItemClick(View view, int position, boolean isMenuButton) {
		YPHomeCategory item = (YPHomeCategory)getAdapter().getItem(position);
		if (item.hasSubCategory()) {
			NaviUtil.showGoldSubCategory(getContext(), item);
			
		} else {
			CurrentLocationController locationController = CurrentLocationController.Companion.getInstance(YellowPageApplication.getContext());
			SearchCriteria criteria = new SearchCriteria("GOLD", null, item.getKeyword(), locationController.getCurrentLocation());
			NaviUtil.searchYpListing((HomeActivity)getActivity(), criteria);
		}
		
		GoogleAnalyticsUtil.INSTANCE.sendEvent("/yp/goldCategory", "click", item.getName());
	}

	@Override
	public void onCityChanged(City city) {
		getAdapter().clearAll();
		refresh();
	}

	@Override
	protected void onBecomeActive() {
		super.onBecomeActive();
		GoogleAnalyticsUtil.INSTANCE.sendPageView(getActivity(), "/yp/goldCategory");
	}
	
	@Override
	protected int onGetContainerLayout() {
		return R.layout.fragment_base;
	}

	@Override
	protected boolean useDefaultDivider() {
		return false;
	}
}
