/*
 * Shows the gold sub-categories under one home button, fetched over HTTP with that button's index
 * as the "idx" parameter. newInstance stores the index in the arguments, and onCreate reads it
 * back before any request is built. Tapping a sub-category starts a gold listing search near the
 * current location. That search uses a category built from the item's category codes and also
 * passes the item itself. The screen also asks for a bottom banner.
 */
package com.cydaza.android.feature.yp.category;

import android.os.Bundle;
import android.view.View;

import com.cydaza.android.R;
import com.cydaza.android.YellowPageApplication;
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase;
import com.cydaza.android.deprecated.base.fragment.BaseHttpRecyclerViewFragment;
import com.cydaza.android.feature.home.HomeActivity;
import com.cydaza.android.feature.location.CurrentLocationController;
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil;
import com.cydaza.android.foundation.util.NaviUtil;
import com.cydaza.android.model.yp.Category;
import com.cydaza.android.model.yp.SearchCriteria;
import com.cydaza.android.model.yp.YPGoldSubCategory;
import com.cydaza.android.model.yp.YPGoldSubCategoryResponse;

public class YPGoldSubCategoryFragment extends BaseHttpRecyclerViewFragment<YPGoldSubCategoryResponse> {
	private static final String PARAM = "param";
	
	private int buttonIndex;
	
	public static YPGoldSubCategoryFragment newInstance(int buttonIndex) {
		// Arguments are always set here, so onCreate can read them without a null check when the
		// fragment is created this way.
		YPGoldSubCategoryFragment fragment = new YPGoldSubCategoryFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(PARAM, buttonIndex);
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buttonIndex = getArguments().getInt(PARAM);
	}

	
	@Override
	protected String onSetTitle() {
		return getString(R.string.title_yp_gold_subcategory);
	}

	@Override
	protected Class<YPGoldSubCategoryResponse> getClassType() {
		return YPGoldSubCategoryResponse.class;
	}

	@Override
	protected String getUrl() {
		return getString(R.string.url_yp_home_subcategory);
	}

	@Override
	protected Bundle getParams() {
		Bundle bundle = new Bundle();
		bundle.putInt("idx", buttonIndex);
		return bundle;
	}

	@Override
	protected RecyclerViewAdapterBase onCreateAdapter() {
		return new YPGoldSubCategoryAdapter(getContext());
	}


	@Override
	public void onItemClick(View view, int position, boolean isMenuButton) {
		YPGoldSubCategory item = (YPGoldSubCategory)getAdapter().getItem(position);
		CurrentLocationController locationController = CurrentLocationController.Companion.getInstance(YellowPageApplication.getContext());
		// The keyword is null here, and the category is assembled from the item's codes rather
		// than taken from a list.
		SearchCriteria criteria = new SearchCriteria("GOLD", new Category(item.getCategoryCodes(), ""), null, locationController.getCurrentLocation(), item);
		NaviUtil.searchYpListing((HomeActivity)getActivity(), criteria);
		
		GoogleAnalyticsUtil.INSTANCE.sendEvent("/yp/goldSubCategory", "click", item.getName());

	}

	@Override
	protected void onBecomeActive() {
		super.onBecomeActive();
		GoogleAnalyticsUtil.INSTANCE.sendPageView(getActivity(), "/yp/goldSubCategory");
	}
	
	@Override
	public boolean hasBottomBanner() {
		return true;
	}

	@Override
	public String onGetBottomBannerId() {
		return "";
	}

}
