/*
 * Lists directory categories, each showing an icon and a name. Tapping a category with
 * subcategories opens the subcategory screen for it. Tapping any other category starts a listing
 * search built from the category keyword and the current location. Both paths log the category
 * name as an analytics event.
 */
package com.cydaza.android.feature.home.section;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaza.android.R;
import com.cydaza.android.YellowPageApplication;
import com.cydaza.android.deprecated.ImageLoadController;
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase;
import com.cydaza.android.deprecated.base.recyclerview.ViewHolderBase;
import com.cydaza.android.feature.home.HomeActivity;
import com.cydaza.android.feature.location.CurrentLocationController;
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil;
import com.cydaza.android.foundation.util.NaviUtil;
import com.cydaza.android.model.yp.SearchCriteria;
import com.cydaza.android.model.yp.YPHomeCategory;

public class HomeYPCategoryAdapter extends RecyclerViewAdapterBase<YPHomeCategory, HomeYPCategoryAdapter.ViewHolder> {


    public HomeYPCategoryAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getViewType(int position) {
        return 0;
    }

    @Override
    protected ViewHolder getViewHolder(ViewGroup parent, int viewType, View view) {
        return new ViewHolder(this, view);
    }

    @Override
    protected int getViewLayout(int viewType) {
        return R.layout.list_item_yp_home_category;
    }

    @Override
    protected void bindDataAndViewHolder(ViewHolder holder, int position) {
        final YPHomeCategory item = getItem(position);
        // The icon URL is loaded into the picView image through ImageLoadController.
        ImageLoadController.load(getContext(), item.getIcon(), holder.mImageView);
        holder.mTextLine1.setText(item.getName());
    }

    @Override
    public void onItemClicked(View view, int position, boolean isLongClick) {
        final YPHomeCategory item = getItem(position);
        // Subcategories take priority; a keyword search runs only for a leaf category.
        if (item.hasSubCategory()) {
            NaviUtil.showGoldSubCategory(getContext(), item);
        } else {
            // The location controller is fetched with the application context, not the adapter's
            // own context.
            CurrentLocationController locationController = CurrentLocationController.Companion.getInstance(
                    YellowPageApplication.getContext());
            // The criteria combine the fixed "GOLD" value, a null second argument, the category
            // keyword and whatever location the controller currently holds.
            SearchCriteria searchCriteria = new SearchCriteria("GOLD", null,
                    item.getKeyword(), locationController.getCurrentLocation());
            // The adapter's context is cast to HomeActivity, so the adapter must be created with a
            // HomeActivity; any other context throws ClassCastException here.
            NaviUtil.searchYpListing((HomeActivity) getContext(), searchCriteria);
        }
        // This runs after either branch, so every tap is logged with the category name as its
        // label.
        GoogleAnalyticsUtil.INSTANCE.sendEvent("/home/yp/category", "click", item.getName());
    }

    public class ViewHolder extends ViewHolderBase {

        private ImageView mImageView;
        private TextView mTextLine1;

        public ViewHolder(RecyclerViewAdapterBase adapter, View itemView) {
            super(adapter, itemView);

            mTextLine1 = itemView.findViewById(R.id.txtLine1);
            mImageView = itemView.findViewById(R.id.picView);
        }

        @Override
        protected boolean isItemLongClickable() {
            // Returning false turns off long clicks on these rows.
            return false;
        }
    }
}
