/*
 * Shows a form to write a new review, reply to a review, or edit the member's own review, and
 * submits it through YPReviewAddController. The mode and the review arrive as arguments set by
 * newInstance. When the review's number is -1, the member's existing review is fetched first with
 * YPReviewInfoController, and the mode switches to edit if one is returned. Saving checks the
 * input, copies the session member and form values into the Review and posts it. On success the
 * form closes and the target fragment's onActivityResult is called with RESULT_FIRST_USER.
 * isLoaded decides whether a retry resubmits or fetches again.
 */
package com.cydaza.android.feature.yp.review;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.StringDef;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRatingBar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cydaza.android.R;
import com.cydaza.android.deprecated.BaseHttpController;
import com.cydaza.android.deprecated.base.fragment.BaseFragment;
import com.cydaza.android.deprecated.base.fragment.BaseToolbarFragment;
import com.cydaza.android.feature.login.SessionManager;
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil;
import com.cydaza.android.model.yp.Review;
import com.cydaza.android.model.yp.ReviewAddResponse;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class YPReviewAddFragment extends BaseToolbarFragment implements BaseHttpController.OnHttpAsyncListener<ReviewAddResponse>, YPReviewInfoController.OnReviewInfoListener {

    public static final String PARAM_MODE = "mode";
    public static final String PARAM_REVIEW="review";
    /**
     * Mode values in arguments. YPReviewAddController also compares against them to choose its
     * endpoint.
     */
    public static final String REVIEW_NEW = "new";
    public static final String REVIEW_REPLY = "reply";
    public static final String REVIEW_EDIT = "edit";

    private AppCompatRatingBar mRatingBar;
    private TextInputLayout mTxtInputLayout;
    private TextInputEditText mTxtInputEditText;
    private AppCompatButton mBtnOk;
    private AppCompatButton mBtnCancel;

    private Review mReview;
    /**
     * Set only after the existing review has been fetched. onRetryClicked uses it to tell which
     * request failed.
     */
    private boolean isLoaded = false;
    private String mReviewMode;

    /**
     * Review Mode
     */
    @StringDef({REVIEW_NEW,REVIEW_REPLY,REVIEW_EDIT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReviewMode {}


    public static YPReviewAddFragment newInstance(BaseFragment host, int requestCode, String mode, Review review){
        YPReviewAddFragment fragment = new YPReviewAddFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_MODE, mode);
        args.putParcelable(PARAM_REVIEW, review);
        fragment.setArguments(args);

        // The host receives the result through onActivityResult in onSuccess.
        fragment.setTargetFragment(host, requestCode);
        return fragment;
    }

    /**
     * Constructor
     */
    public YPReviewAddFragment() {
        // Required empty public constructor
    }

    /*********************************
     * Lifecycle
     *********************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from newInstance, so getArguments is expected to be non-null.
        mReviewMode = getArguments().getString(PARAM_MODE);
        mReview = getArguments().getParcelable(PARAM_REVIEW);
    }

    @Override
    protected String onSetTitle() {
        if(mReviewMode.equals(REVIEW_REPLY)) {
            return getString(R.string.title_review_reply);
        }else{
            return getString(R.string.title_review_add);
        }
    }

    @Override
    protected int onGetContentLayout() {
        return R.layout.fragment_yp_review_add;
    }

    @Override
    protected void onContentViewCreated() {
        super.onContentViewCreated();

        mRatingBar = (AppCompatRatingBar)getView().findViewById(R.id.ratingBar);
        mTxtInputLayout = (TextInputLayout)getView().findViewById(R.id.txtInputLayout);
        mTxtInputEditText = (TextInputEditText)getView().findViewById(R.id.txtInputEditText);
        mBtnOk = (AppCompatButton)getView().findViewById(R.id.btnOK);
        mBtnCancel = (AppCompatButton)getView().findViewById(R.id.btnCancel);

        mBtnOk.setOnClickListener(mClickListener);
        mBtnCancel.setOnClickListener(mClickListener);

        // A reply carries no rating, so the bar is hidden. In other modes with a null review,
        // nothing is prefilled.
        if(mReviewMode.equals(REVIEW_REPLY)){
            mRatingBar.setVisibility(View.GONE);
            mTxtInputLayout.setHint(getString(R.string.msg_input_review_reply));
        }else if(mReview!=null) {
            // A number of -1 means any existing review by this member must be fetched before the
            // form is filled.
            if(mReview.getNo()==-1) {
                loadInfo();
            }else{
                setInfo();
            }
        }
    }

    private void loadInfo(){
        YPReviewInfoController.newInstance(mReview.getBranch(), mReview.getYpId(), this).start();
    }

    private void setInfo(){
        // A sub-number above 0 marks a reply, which is shown without a rating.
        if(mReview.getSubNo()>0) {
            mRatingBar.setVisibility(View.GONE);
            mTxtInputLayout.setHint(getString(R.string.msg_input_review_reply));
        }else{
            mRatingBar.setVisibility(View.VISIBLE);
            mTxtInputLayout.setHint(getString(R.string.msg_input_review));
            // The stored point uses twice the star scale, for example 8 shows as 4 stars.
            mRatingBar.setRating(mReview.getPoint()/2);
        }
        mTxtInputEditText.setText(mReview.getReviewMessage());
    }

    //체크 유효성
    private boolean checkValidInput(){
        // Checked first, so a signed-out member goes to sign-in before any field errors appear.
        if(SessionManager.getInstance().getSession() == null){
            showSignInView();
            return false;
        }

        if(TextUtils.isEmpty(mTxtInputEditText.getText())) {
            mTxtInputLayout.setError(getString(R.string.msg_input_review));
            return false;
        }

        //새글인데 별점 없음
        if((mReview==null || mReview.getSubNo() == 0) && !mReviewMode.equals(REVIEW_REPLY) && mRatingBar.getRating()==0f){
            Toast.makeText(getContext(), R.string.msg_input_rating, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Any view other than the cancel button counts as OK.
            if(mBtnCancel.equals(view)){
                cancel();
            }else{
                save();
            }
        }
    };

    private void save(){
        //유효성 체크
        if(checkValidInput()) {
            // Without a review there is no listing to save to, so it fails as a save does.
            if(mReview == null) {
                onFailed();
                return;
            }
            mReview.setMemId(SessionManager.getInstance().getSession().getId());
            mReview.setMemName(SessionManager.getInstance().getSession().getName());
            // Doubles the stars to match the halving in setInfo, for example 4.5 stars is sent as
            // 9.0.
            mReview.setPoint(mRatingBar.getRating() * 2);
            mReview.setReviewMessage(mTxtInputEditText.getText().toString());
            YPReviewAddController.newInstance(mReviewMode, mReview).start(this);
        }
    }

    private void cancel(){
        getActivity().onBackPressed();
    }

    @Override
    public void onSuccess(ReviewAddResponse response) {
        // The response can arrive after the fragment is detached, when context and target are no
        // longer usable.
        if(!isAdded()) return;

        if(response.isSuccess()){
            // Closes the form, then notifies the host with RESULT_FIRST_USER and no data.
            getSupportActivity().onBackPressed();
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_FIRST_USER, null);
        }else{
            // Error code 1 means the member has already written a review here. The form is closed
            // after the toast. Any other refusal fails as a failed request does.
            if(response.getPayload() != null && response.getPayload().getErrorCode()==1){
                Toast.makeText(getContext(), R.string.error_message_review_already_wrote, Toast.LENGTH_SHORT).show();
                getActivity().onBackPressed();
            }else{
                onFailed();
            }
        }
    }

    @Override
    public void onFailed() {
        if(!isAdded()) return;
        Toast.makeText(getContext(), R.string.msg_review_add_failed, Toast.LENGTH_SHORT).show();
        // Replaces the loading view shown by onLoading, so the form can be edited and sent again.
        showContentView();
    }

    @Override
    public void onLoading() {
        showLoadingView();
    }

    @Override
    protected void onRetryClicked() {
        super.onRetryClicked();
        // isLoaded is still false if the failure came from fetching the existing review.
        if(isLoaded){
            save();
        }else{
            loadInfo();
        }
    }

    @Override
    protected void onBecomeActive() {
        super.onBecomeActive();
        GoogleAnalyticsUtil.INSTANCE.sendPageView(getActivity(), "/yp/addreview");
    }

    @Override
    public void onReviewInfoLoading() {
        if(!isAdded()) return;
        showLoadingView();
    }

    @Override
    public void onReviewInfoLoaded(Review review) {
        // A null review means the member has none yet, so the passed-in review and mode are kept.
        if(review!=null) {
            mReview = review;
            mReviewMode = REVIEW_EDIT;
        }
        showContentView();
        setInfo();
        // From here on, a retry resubmits the form instead of fetching again.
        isLoaded = true;
    }

    @Override
    public void onReviewInfoLoadFailed() {
        // The retry offered by this view leads to onRetryClicked.
        showNetworkErrorView();
    }

    @Override
    protected boolean isNeedSignIn() {
        return true;
    }


}
