/*
 * Posts a review form to the server and parses the reply into a ReviewAddResponse. getUrl picks
 * the add endpoint for new and reply modes and the update endpoint otherwise. getParams copies
 * member, listing and review fields from the Review into the form bundle that the base controller
 * sends.
 */
package com.cydaza.android.feature.yp.review;

import android.os.Bundle;

import com.cydaza.android.R;
import com.cydaza.android.YellowPageApplication;
import com.cydaza.android.deprecated.BaseHttpController;
import com.cydaza.android.model.yp.Review;
import com.cydaza.android.model.yp.ReviewAddResponse;

public class YPReviewAddController extends BaseHttpController<ReviewAddResponse> {

    String mReviewMode;
    Review mReview;

    public static YPReviewAddController newInstance(String reviewMode, Review review){
        return new YPReviewAddController(reviewMode, review);
    }

    public YPReviewAddController(String reviewMode, Review review){
        mReviewMode = reviewMode;
        mReview = review;
    }
    @Override
    protected Class<ReviewAddResponse> getClassType() {
        return ReviewAddResponse.class;
    }

    @Override
    protected String getUrl() {
        // Edit mode, and any other value, goes to the update endpoint. The mode must not be null
        // here.
        if(mReviewMode.equals(YPReviewAddFragment.REVIEW_NEW)||mReviewMode.equals(YPReviewAddFragment.REVIEW_REPLY)){
            return YellowPageApplication.getContext().getString(R.string.url_yp_review_add);
        }else{
            return YellowPageApplication.getContext().getString(R.string.url_yp_review_update);
        }
    }

    @Override
    protected String getMethod() {
        return "post";
    }

    @Override
    protected Bundle getParams() {
        Bundle bundle = new Bundle();
        bundle.putString("mem_id", mReview.getMemId());
        bundle.putString("mem_name",mReview.getMemName());
        bundle.putLong("id", mReview.getYpId());
        bundle.putString("branch", mReview.getBranch());
        // rev_no and rev_subno name the review being updated or answered.
        bundle.putInt("rev_no", mReview.getNo());
        bundle.putInt("rev_subno", mReview.getSubNo());
        // Sent as stored on the Review. YPReviewAddFragment stores twice the star rating, for
        // example 3.5 stars becomes 7.0.
        bundle.putFloat("point", mReview.getPoint());
        bundle.putString("message", mReview.getReviewMessage());
        return bundle;
    }
}
