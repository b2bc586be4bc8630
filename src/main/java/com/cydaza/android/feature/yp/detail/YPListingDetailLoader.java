/*
 * Fetches one listing's detail, identified by branch and id, through the shared HTTP controller
 * and parses it into a ListingDetailResponse. The URL comes from a string resource, and the
 * parameters reuse the fragment's argument keys. The hooks below do nothing, so callers such as
 * YPListingDetailFragment follow the request through the listener they pass to start.
 */
package com.cydaza.android.feature.yp.detail;

import android.os.Bundle;

import com.cydaza.android.R;
import com.cydaza.android.YellowPageApplication;
import com.cydaza.android.deprecated.BaseHttpController;
import com.cydaza.android.model.yp.ListingDetailResponse;

public class YPListingDetailLoader extends BaseHttpController<ListingDetailResponse> {

    private long mId;
    private String mBranch;

    public static YPListingDetailLoader newInstance(String branch, long id) {
        return new YPListingDetailLoader(branch, id);
    }

    private YPListingDetailLoader(String branch, long id) {
        mBranch = branch;
        mId = id;
    }

    protected Class<ListingDetailResponse> getClassType() {
        return ListingDetailResponse.class;
    }

    protected String getUrl() {
        return YellowPageApplication.getContext().getString(R.string.url_yp_listing_detail);
    }

    protected Bundle getParams() {
        Bundle params = new Bundle();
        params.putString(YPListingDetailFragment.PARAM_BRANCH, mBranch);
        params.putLong(YPListingDetailFragment.PARAM_ID, mId);
        return params;
    }

    protected void onLoading() {

    }

    protected void onResponseSuccess(ListingDetailResponse response) {

    }

    protected void onResponseFailed() {

    }
}
