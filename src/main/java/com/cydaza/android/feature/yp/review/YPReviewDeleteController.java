/*
 * Asks the server to delete one review or reply and reports the result through an optional
 * OnReviewDeleteCallback. The request names the listing by branch and id, the review by rev_no and
 * rev_subno, and the member by the current session's id. The base controller calls onLoading, then
 * either onResponseSuccess or onResponseFailed. A success passes back the numbers from the
 * response payload. A refusal maps the payload's error code to a message string, and a failed
 * request reports the generic network message.
 */
package com.cydaza.android.feature.yp.review;

import android.os.Bundle;

import com.cydaza.android.R;
import com.cydaza.android.YellowPageApplication;
import com.cydaza.android.deprecated.BaseHttpController;
import com.cydaza.android.feature.login.SessionManager;
import com.cydaza.android.model.yp.Review;
import com.cydaza.android.model.yp.ReviewDeleteResponse;

public class YPReviewDeleteController extends BaseHttpController<ReviewDeleteResponse> {
    Review mReview;
    OnReviewDeleteCallback mReviewDeleteCallBack;

    public static YPReviewDeleteController newInstance(Review review, OnReviewDeleteCallback listener){
        return new YPReviewDeleteController(review, listener);
    }
    private YPReviewDeleteController(Review review, OnReviewDeleteCallback listener){
        mReview = review;
        mReviewDeleteCallBack = listener;
    }
    @Override
    protected Class<ReviewDeleteResponse> getClassType() {
        return ReviewDeleteResponse.class;
    }

    @Override
    protected String getUrl() {
        return YellowPageApplication.getContext().getString(R.string.url_yp_review_delete);
    }

    @Override
    protected Bundle getParams() {
        Bundle bundle = new Bundle();
        bundle.putString("branch",mReview.getBranch());
        bundle.putLong("id",mReview.getYpId());
        bundle.putInt("rev_no",mReview.getNo());
        bundle.putInt("rev_subno",mReview.getSubNo());
        // The member id is read from the current session when the params are built, so a session
        // must exist at that point.
        bundle.putString("mem_id", SessionManager.getInstance().getSession().getId());
        return bundle;
    }

    @Override
    protected void onLoading() {
        // With a null callback, every event of the request is dropped.
        if(mReviewDeleteCallBack!=null){
            mReviewDeleteCallBack.onReviewDeleting();
        }
    }

    @Override
    protected void onResponseSuccess(ReviewDeleteResponse response) {
        if(mReviewDeleteCallBack !=null) {
            if(response.isSuccess()){
                // The numbers come from the response payload rather than from mReview, telling the
                // caller which entry to remove.
                mReviewDeleteCallBack.onReviewDeleteSuccess(response.getPayload().getNo(), response.getPayload().getSubNo());
            }else{
                int errorCode = response.getPayload().getErrorCode();
                String error;
                // Codes 1 and 2 get their own messages. Any other code, for example 3, falls back
                // to the same network message that onResponseFailed uses.
                switch(errorCode){
                    case 1:
                        error = YellowPageApplication.getContext().getString(R.string.error_message_review_delete_has_reply);
                        break;
                    case 2:
                        error = YellowPageApplication.getContext().getString(R.string.error_message_delete_no_auth);
                        break;
                    default:
                        error = YellowPageApplication.getContext().getString(R.string.error_network_message);
                        break;
                }
                mReviewDeleteCallBack.onReviewDeleteFailed(error);
            }
        }
    }

    @Override
    protected void onResponseFailed() {
        if(mReviewDeleteCallBack !=null){
            mReviewDeleteCallBack.onReviewDeleteFailed(YellowPageApplication.getContext().getString(R.string.error_network_message));
        }
    }

    public interface OnReviewDeleteCallback{
        void onReviewDeleteSuccess(int no, int subNo);
        void onReviewDeleteFailed(String error);
        void onReviewDeleting();
    }
}
