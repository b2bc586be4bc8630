/*
 * Fetches the signed-in member's review for one listing and hands it to an OnReviewInfoListener.
 * The listing is named by branch and id, and the member by the session id read when params are
 * built. Each stage of the base controller forwards to the matching listener method when a
 * listener is set. The payload is passed on unchanged; YPReviewAddFragment treats a null payload
 * as no existing review.
 */
package com.cydaza.android.feature.yp.review;

import android.os.Bundle;

import com.cydaza.android.R;
import com.cydaza.android.YellowPageApplication;
import com.cydaza.android.deprecated.BaseHttpController;
import com.cydaza.android.feature.login.SessionManager;
import com.cydaza.android.model.yp.Review;
import com.cydaza.android.model.yp.ReviewInfoResponse;

public class YPReviewInfoController extends BaseHttpController<ReviewInfoResponse> {

    private String mBranch;
    private long mId;
    private OnReviewInfoListener mListener;

    public static YPReviewInfoController newInstance(String branch, long id, OnReviewInfoListener listener){
        return new YPReviewInfoController(branch, id, listener);
    }

    private YPReviewInfoController(String branch, long id, OnReviewInfoListener listener){
        mBranch = branch;
        mId = id;
        mListener = listener;
    }
    @Override
    protected Class<ReviewInfoResponse> getClassType() {
        return ReviewInfoResponse.class;
    }

    @Override
    protected String getUrl() {
        return YellowPageApplication.getContext().getString(R.string.url_yp_review_info);
    }

    @Override
    protected Bundle getParams() {
        Bundle bundle = new Bundle();
        bundle.putString("branch",mBranch);
        bundle.putLong("id",mId);
        // A session must exist when the request is built.
        bundle.putString("mem_id", SessionManager.getInstance().getSession().getId());
        return bundle;
    }


    @Override
    protected void onLoading() {
        if(mListener!=null){
            mListener.onReviewInfoLoading();
        }
    }


    @Override
    protected void onResponseSuccess(ReviewInfoResponse response) {
        if(mListener!=null){
            // The payload may be null when the member has no review for this listing.
            mListener.onReviewInfoLoaded(response.getPayload());
        }
    }

    @Override
    protected void onResponseFailed() {
        if(mListener!=null){
            mListener.onReviewInfoLoadFailed();
        }
    }

    public interface OnReviewInfoListener{
        void onReviewInfoLoading();
        void onReviewInfoLoaded(Review review);
        void onReviewInfoLoadFailed();
    }
}
