/*
 * Loads the next page of a listing's reviews after the last one shown, using one shared controller
 * instance. load records the listing and the last review's number and sub-number as the cursor,
 * keeps the listener weakly and starts the request. mIsLoading is set in onLoading and cleared on
 * either outcome, so calls made while a request runs return without effect. Results reach the
 * listener only if it is still reachable.
 */
package com.cydaza.android.feature.yp.review;

import android.os.Bundle;

import com.cydaza.android.R;
import com.cydaza.android.YellowPageApplication;
import com.cydaza.android.deprecated.BaseHttpController;
import com.cydaza.android.model.yp.ListingDetail;
import com.cydaza.android.model.yp.Review;
import com.cydaza.android.model.yp.ReviewListResponse;

import java.lang.ref.WeakReference;
import java.util.List;

public class YPReviewListMoreController extends BaseHttpController<ReviewListResponse> {

    private String mBranch;
    private long mId;
    private int mLastNo;
    private int mLastSubNo;

    private WeakReference<OnReviewListLoadListener> mListener;

    /**
     * A single instance is shared, so its fields hold only the most recent request.
     */
    private static YPReviewListMoreController mInstance;
    private boolean mIsLoading = false;

    private YPReviewListMoreController() { }

    public static synchronized YPReviewListMoreController getInstance() {
        if(mInstance == null) {
            mInstance = new YPReviewListMoreController();
        }
        return mInstance;
    }

    public void load(ListingDetail listing, OnReviewListLoadListener listener){
        // An ignored call does not replace the listener, and its caller gets no callback.
        if(mIsLoading) return;
        // Precondition: the listing has at least one review. For example, with 10 reviews, index 9
        // supplies the cursor.
        Review lastReview = listing.getReviews().get(listing.getReviews().size()-1);

        mBranch = listing.getBranch();
        mId = listing.getId();
        mLastNo = lastReview.getNo();
        mLastSubNo = lastReview.getSubNo();
        // Held weakly so the long-lived singleton does not keep the caller alive.
        mListener = new WeakReference<>(listener);
        start();
    }

    @Override
    protected Class<ReviewListResponse> getClassType() {
        return ReviewListResponse.class;
    }

    @Override
    protected String getUrl() {
        return YellowPageApplication.getContext().getString(R.string.url_yp_review_list_more);
    }

    @Override
    protected Bundle getParams() {
        Bundle bundle = new Bundle();
        bundle.putString("branch",mBranch);
        bundle.putLong("id",mId);
        // The server continues after this number and sub-number pair.
        bundle.putInt("last_rev_no",mLastNo);
        bundle.putInt("last_rev_subno",mLastSubNo);
        return bundle;
    }


    @Override
    protected void onLoading() {
        mIsLoading = true;
    }


    @Override
    protected void onResponseSuccess(ReviewListResponse response) {
        mIsLoading = false;
        // Read once, so the listener can't be collected between the check and the call.
        OnReviewListLoadListener listener = mListener.get();
        if(listener!=null){
            // hasMore tells the listener whether a further page can be requested.
            listener.onReviewLoaded(response.getPayload().getList(), response.getPayload().hasMore());
        }
    }

    @Override
    protected void onResponseFailed() {
        mIsLoading = false;
        OnReviewListLoadListener listener = mListener.get();
        if(listener!=null){
            listener.onReviewLoadFailed();
        }
    }

    public interface OnReviewListLoadListener{
        void onReviewLoaded(List<Review> list, boolean hasMore);
        void onReviewLoadFailed();
    }
}
