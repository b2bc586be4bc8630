/*
 * Shows a category list loaded over HTTP and routes each tap either one level down or into a
 * listing search. A parent category passed to newInstance travels in the fragment arguments and is
 * read back in onCreate. It then sets the title, the layout, the "parent" request parameter and
 * the adapter's header row. Without a parent this is the top level: a tap opens the category's
 * sub-category list, or a search with null criteria when the category code is empty. With a
 * parent, a tap starts a search for that category near the current location, and the header row
 * stands for the parent itself.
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
import com.cydaza.android.model.yp.CategoryListResponse;
import com.cydaza.android.model.yp.SearchCriteria;

public class YPCategoryListFragment extends BaseHttpRecyclerViewFragment<Category> {

	public static final String PARAM_PARENT = "param_parent";

	private Category mParentCategory;
	
	private String mCategoryName;
	
	public static YPCategoryListFragment newInstance(Category category) {
		// Arguments are attached only for a non-null category, so onCreate finds arguments exactly
		// when a parent exists.
		YPCategoryListFragment fragment = new YPCategoryListFragment();
		if (category != null) {
			Bundle params = new Bundle();
			params.putParcelable(PARAM_PARENT, category);
			fragment.setArguments(params);
		}
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			mParentCategory = getArguments().getParcelable(PARAM_PARENT);
			// The name is cached here for onSetTitle.
			mCategoryName = mParentCategory.getName();
		}

	}

	@Override
	protected String onSetTitle() {
		if (mParentCategory != null) {
			return mCategoryName;
		}
		return super.onSetTitle();
	}
	
	@Override
	protected int onGetContainerLayout() {
		// The top-level list uses the plain base layout, while sub-category lists keep the
		// inherited container.
		if (mParentCategory == null) {
			return R.layout.fragment_base;
		}
		return super.onGetContainerLayout();
	}

	@Override
	protected Class getClassType() {
		return CategoryListResponse.class;
	}

	@Override
	protected String getUrl() {
		return getString(R.string.url_yp_category_list);
	}

	@Override
	protected Bundle getParams() {
		// Only sub-category lists send the parent code; the top level returns null instead of a
		// bundle.
		if (mParentCategory != null) {
			Bundle params = new Bundle();
			params.putString("parent", mParentCategory.getCode());
			return params;
		}
		return null;
	}

	@Override
	protected RecyclerViewAdapterBase onCreateAdapter() {
		YPCategoryListAdapter adapter = new YPCategoryListAdapter(getContext());
		adapter.setParentCategory(mParentCategory);
		return adapter;
	}
	
	@Override
	protected void onDataLoaded() {
		super.onDataLoaded();
	}


	@Override
	public void onItemClick(View view, int position, boolean isMenuButton) {

		if (mParentCategory == null) {
			Category category = (Category)getAdapter().getItem(position);
			// Category doesn't have parent. Go to sub category
			if (category.getCode().equals("")) {
				NaviUtil.searchYpListing((HomeActivity)getActivity(), null);
			} else {
				NaviUtil.showSubCategory((HomeActivity)getActivity(), category);
			}

			GoogleAnalyticsUtil.INSTANCE.sendEvent("/yp/category", "click", category.getName());
		} else {
			// Category has parent. Search YP listing 
			Category category = position == 0 ? mParentCategory : (Category)getAdapter().getItem(position);
			CurrentLocationController locationController = CurrentLocationController.Companion.getInstance(YellowPageApplication.getContext());
			// Position 0 is the header row, so that tap searches for the parent category as a
			// whole.
			SearchCriteria criteria = new SearchCriteria("SILVER", category, "", locationController.getCurrentLocation());
			NaviUtil.searchYpListing((HomeActivity)getActivity(), criteria);
			
			GoogleAnalyticsUtil.INSTANCE.sendEvent("/yp/category", "click", category.getName());
		}
	}

	@Override
	protected void onBecomeActive() {
		super.onBecomeActive();
		GoogleAnalyticsUtil.INSTANCE.sendPageView(getActivity(), "/yp/categorylist");
	}
}
