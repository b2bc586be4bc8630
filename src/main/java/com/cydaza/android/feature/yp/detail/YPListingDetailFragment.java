/*
 * Shows one listing, looked up by branch and id, as a recycler list and reacts to the controls
 * inside its rows. The branch and id come from the arguments set by newInstance. loadData hands
 * them to YPListingDetailLoader, whose onLoading, onSuccess and onFailed callbacks switch between
 * the loading, content and error views and pass the payload to YPListingDetailAdapter. Row clicks
 * are dispatched by view id to dial, share, map, review and photo screens, each logged as an
 * analytics event. Review deletion, returned review edits and photo add or delete notices all end
 * in refresh, which reloads the whole listing rather than patching single rows.
 */
package com.cydaza.android.feature.yp.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cydaza.android.R;
import com.cydaza.android.deprecated.BaseHttpController;
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase;
import com.cydaza.android.deprecated.base.fragment.BaseRecyclerViewFragment;
import com.cydaza.android.feature.home.HomeActivity;
import com.cydaza.android.feature.yp.favorite.YPFavoriteStore;
import com.cydaza.android.feature.yp.review.YPReviewDeleteController;
import com.cydaza.android.feature.yp.review.YPReviewListMoreController;
import com.cydaza.android.foundation.util.CommonUtil;
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil;
import com.cydaza.android.foundation.util.NaviUtil;
import com.cydaza.android.foundation.util.UIUtil;
import com.cydaza.android.model.Session;
import com.cydaza.android.model.yp.ListingDetail;
import com.cydaza.android.model.yp.ListingDetailResponse;
import com.cydaza.android.model.yp.Review;

import java.util.List;

/**
 * Implements four callback interfaces, so the detail load, review deletion, extra review pages and
 * photo change notices all report back to this one fragment.
 */
public class YPListingDetailFragment extends BaseRecyclerViewFragment
        implements BaseHttpController.OnHttpAsyncListener<ListingDetailResponse>, YPReviewDeleteController.OnReviewDeleteCallback,
        YPReviewListMoreController.OnReviewListLoadListener, YPPhotoChangeNotifyController.OnPhotoChangeListener {

    /**
     * Argument keys that YPListingDetailLoader also uses as its request parameter names, so
     * renaming one changes what is sent with the request.
     */
    public static final String PARAM_ID = "id";
    public static final String PARAM_BRANCH = "branch";

    /**
     * Passed to the review add, reply and edit screens; onActivityResult uses it to tell their
     * results apart from other requests.
     */
    private static final int REQUEST_CODE_REVIEW_UPDATE = 55;

    private long mId;
    private String mBranch;

    /**
     * Use this factory, because onCreate reads both values back from the arguments and
     * dereferences them without a null check.
     */
    public static YPListingDetailFragment newInstance(String branch, long id) {

        YPListingDetailFragment fragment = new YPListingDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(PARAM_ID, id);
        bundle.putString(PARAM_BRANCH, branch);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing id reads as 0 and a missing branch as null, the Bundle defaults.
        mId = getArguments().getLong(PARAM_ID);
        mBranch = getArguments().getString(PARAM_BRANCH);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds every row after a configuration change; this is skipped while no adapter exists
        // yet.
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected String onSetTitle() {
        return getString(R.string.title_yp_listing_detail);
    }

    @Override
    protected boolean useFabButton() {
        return true;
    }

    @Override
    protected boolean useDefaultDivider() {
        return false;
    }

    @Override
    protected RecyclerViewAdapterBase onCreateAdapter() {
        return new YPListingDetailAdapter(getContext());
    }

    @Override
    protected void onContentViewCreated() {
        super.onContentViewCreated();
        // The first load starts only once the content view exists, so the loading and result
        // callbacks have views to switch between.
        loadData();

        getFloatingActionButton().setImageDrawable(
                UIUtil.getTintedDrawable(getContext(), R.drawable.ic_call_black_24dp, R.color.white));

        // Registered here and removed in onDestroyView, so photo changes reload the listing while
        // this fragment has a view.
        YPPhotoChangeNotifyController.getInstance().addListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removed along with the view, so the shared controller stops calling back into a fragment
        // whose views are gone.
        YPPhotoChangeNotifyController.getInstance().removeListener(this);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Loading data

    private void loadData() {
        // A new loader is built for every load, including retries and refreshes, and this fragment
        // is passed in to receive its callbacks.
        YPListingDetailLoader.newInstance(mBranch, mId).start(this);
    }

    @Override
    public void onFailed() {

        // Results can arrive after the fragment is detached; without this check, the view switches
        // and resource lookups below would run without a host.
        if (!isAdded()) {
            return;
        }

        showNetworkErrorView();
    }

    @Override
    public void onLoading() {

        if (!isAdded()) {
            return;
        }

        showLoadingView();
        // The call button stays hidden while loading, because it dials the phone number of the
        // listing that is still being fetched.
        getFloatingActionButton().setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(ListingDetailResponse response) {

        if (!isAdded()) {
            return;
        }

        // A response that arrives but reports failure shows the same error view as a network
        // failure, so onRetryClicked reloads in both cases.
        if (response.isSuccess()) {
            getFloatingActionButton().setVisibility(View.VISIBLE);
            showContentView();

            // The favorite flag is not taken from the response. It is set from YPFavoriteStore by
            // branch and id before the adapter binds the payload, so the favorite button reflects
            // the local store.
            response.getPayload().setFavorite(
                    YPFavoriteStore.getInstance().isFavorite(response.getPayload().getBranch(), response.getPayload().getId()));

            ((YPListingDetailAdapter) getAdapter()).setData(response.getPayload());

            GoogleAnalyticsUtil.INSTANCE.sendEvent("/yp/detail",
                    "show",
                    response.getPayload().getNameK());
        } else {
            showNetworkErrorView();
        }
    }

    @Override
    protected void onRetryClicked() {
        // Retry goes through the same loader path, so a successful retry also shows the call
        // button again.
        loadData();
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Adapter interaction

    @Override
    public void onItemClick(View v, final int position, boolean isLongClicked) {

        // Every case below reads from the listing that setData stored in the adapter.
        final ListingDetail listingDetail = ((YPListingDetailAdapter) getAdapter()).getListingDetail();

        switch (v.getId()) {

            case R.id.btnCall:
                NaviUtil.openDial(getContext(), listingDetail.getPhone());
                GoogleAnalyticsUtil.INSTANCE.sendEvent("/yp/detail",
                        "call",
                        listingDetail.getNameK());
                break;

            case R.id.btnShare:
                NaviUtil.shareListing(getContext(), listingDetail.getShareMessage());
                GoogleAnalyticsUtil.INSTANCE.sendEvent("/yp/detail",
                        "share",
                        listingDetail.getNameK());
                break;

            case R.id.btnEmail:
                NaviUtil.openEmail(getContext(), listingDetail.getEmail());
                GoogleAnalyticsUtil.INSTANCE.sendEvent("/yp/detail",
                        "email",
                        listingDetail.getNameK());
                break;

            case R.id.btnWebsite:
                NaviUtil.openExternalUrl(getContext(), listingDetail.getHomepage());
                GoogleAnalyticsUtil.INSTANCE.sendEvent("/yp/detail",
                        "website",
                        listingDetail.getNameK());
                break;

            case R.id.picShowcase:
                // Casting the context to HomeActivity means this fragment must be hosted by one;
                // the gallery opens at index 0, the first photo.
                NaviUtil.showPhotoGallery((HomeActivity) getContext(), listingDetail.getGallery(), 0);
                GoogleAnalyticsUtil.INSTANCE.sendEvent("/yp/detail",
                        "photoZoom",
                        listingDetail.getNameK());
                break;

            case R.id.btnPlay:
                NaviUtil.showYoutubePlayer(getSupportActivity(), listingDetail.getYoutubeId());
                GoogleAnalyticsUtil.INSTANCE.sendEvent("/yp/detail",
                        "videoplay",
                        listingDetail.getNameK());
                break;

            case R.id.btnMap:
                // The map screen gets the listing name and the address latitude and longitude;
                // getActivity must also be a HomeActivity.
                NaviUtil.showYPMap((HomeActivity) getActivity(), listingDetail.getNameK(),
                        listingDetail.getAddress().getLat(),
                        listingDetail.getAddress().getLng());
                GoogleAnalyticsUtil.INSTANCE.sendEvent("/yp/detail",
                        "map",
                        listingDetail.getNameK());
                break;

            case R.id.btnFavorite:
                // toggleFavorite returns the new state: true means the listing was just added and
                // false that it was just removed, and that result picks the toast.
                if (toggleFavorite()) {
                    Toast.makeText(getContext(), R.string.msg_favorite_added, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), R.string.msg_favorite_removed, Toast.LENGTH_SHORT).show();
                }

                GoogleAnalyticsUtil.INSTANCE.sendEvent("/yp/detail",
                        "toggleFavorite",
                        listingDetail.getNameK());
                break;

            case R.id.btnRequestUpdate:
                requestUpdate();
                GoogleAnalyticsUtil.INSTANCE.sendEvent("/yp/detail",
                        "requestUpdate",
                        listingDetail.getNameK());
                break;

            case R.id.btnAddReview:
                // Add, reply and edit all return through onActivityResult with
                // REQUEST_CODE_REVIEW_UPDATE.
                NaviUtil.addYPReview(getSupportActivity(), this, REQUEST_CODE_REVIEW_UPDATE, listingDetail.getBranch(), listingDetail.getId());
                GoogleAnalyticsUtil.INSTANCE.sendEvent("/yp/detail",
                        "addReview",
                        listingDetail.getNameK());
                break;

            case R.id.btnReplyReview:
                // The row at the clicked position must hold a Review, or this cast fails.
                NaviUtil.replyYPReview(getSupportActivity(), this, REQUEST_CODE_REVIEW_UPDATE, (Review) getAdapter().getItem(position));
                GoogleAnalyticsUtil.INSTANCE.sendEvent("/yp/detail",
                        "replyReview",
                        listingDetail.getNameK());
                break;

            case R.id.btnEditReview:
                NaviUtil.editYPReview(getSupportActivity(), this, REQUEST_CODE_REVIEW_UPDATE, (Review) getAdapter().getItem(position));
                GoogleAnalyticsUtil.INSTANCE.sendEvent("/yp/detail",
                        "editReview",
                        listingDetail.getNameK());
                break;

            case R.id.btnDeleteReview:
                // Nothing is deleted until the dialog confirms. position and listingDetail are
                // final, so the listener can still read them when the user answers.
                CommonUtil.showConfirmDialog(getContext(), getString(R.string.dialog_title_review_delete),
                        getString(R.string.dialog_message_review_delete),
                        new CommonUtil.ConfirmDialogResultListener() {
                            @Override
                            public void onClick(boolean confirmed) {
                                if (confirmed) {
                                    // The review is looked up again from the adapter at the moment
                                    // of the answer, using the same position.
                                    YPReviewDeleteController.newInstance((Review) getAdapter().getItem(position), YPListingDetailFragment.this).start();
                                    GoogleAnalyticsUtil.INSTANCE.sendEvent("/yp/detail",
                                            "deleteReview",
                                            listingDetail.getNameK());
                                }
                            }
                        });
                break;

            case R.id.btnReviewMore:
                loadReviewMore(position);
                GoogleAnalyticsUtil.INSTANCE.sendEvent("/yp/detail",
                        "reviewLoadMore",
                        listingDetail.getNameK());
                break;

            case R.id.btnAddPhoto:
                // Unlike the review screens, no request code is passed here; this fragment learns
                // of new photos through its YPPhotoChangeNotifyController listener.
                NaviUtil.showAddPhotoFragment((HomeActivity) getActivity(), listingDetail.getBranch(), listingDetail.getId());
                GoogleAnalyticsUtil.INSTANCE.sendEvent("/yp/detail",
                        "addPhoto",
                        listingDetail.getNameK());
                break;
        }
    }

    @Override
    public void onReviewDeleting() {
        // Covers the list while the delete runs; onReviewDeleteSuccess or onReviewDeleteFailed
        // then replaces this view.
        showLoadingView();
    }

    @Override
    public void onReviewDeleteSuccess(int no, int subNo) {
        if (!isAdded()) {
            return;
        }

        // The deleted review's numbers are not used; the whole listing is reloaded instead.
        refresh();
    }

    @Override
    public void onReviewDeleteFailed(String msg) {

        if (!isAdded()) {
            return;
        }

        // Restores the content hidden by onReviewDeleting and shows the message passed in with the
        // failure.
        showContentView();
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSessionStatusChanged(Session session) {
        super.onSessionStatusChanged(session);
        // Rebinds every row after the session changes.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onFabButtonClicked(FloatingActionButton fab) {
        ListingDetail listingDetail = ((YPListingDetailAdapter) getAdapter()).getListingDetail();

        // Does the same as the btnCall row: dials the listing's phone and logs a call event.
        NaviUtil.openDial(getContext(), listingDetail.getPhone());
        GoogleAnalyticsUtil.INSTANCE.sendEvent("/yp/detail",
                "call",
                listingDetail.getNameK());
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Request update

    private void requestUpdate() {

        final ListingDetail listingDetail = ((YPListingDetailAdapter) getAdapter()).getListingDetail();

        // Option 0 opens an external update-info page; any other option writes an email to the
        // support address instead.
        final String[] options = getResources().getStringArray(R.array.options_request_update_business);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.dialog_title_request_update_business);
        // The -1 leaves no option checked, so the first tap on any option fires onClick.
        builder.setSingleChoiceItems(options, -1, new AlertDialog.OnClickListener() {

            public void onClick(DialogInterface dialog, int index) {
                if (index == 0) {
                    NaviUtil.openExternalUrl(getContext(), getString(R.string.url_yp_request_update_info));

                } else {
                    // The email body lists the listing's name, id, formatted phone and full
                    // address on labelled lines, then leaves labelled blanks for the reporter's
                    // name, contact and reason.
                    final String businessName = "업소명: " + listingDetail.getNameK() + "\n";
                    final String businessId = "업소고유번호: " + listingDetail.getId() + "\n";
                    final String businessPhone = "업소전화번호: " + CommonUtil.getFormattedPhone(listingDetail.getPhone()) + "\n";
                    final String businessAddress = "업소주소: " + listingDetail.getAddress().getFullAddress() + "\n";
                    final String user = "신고자명: \n" + "신고자연락처: \n" + "사유: ";
                    NaviUtil.openEmail(getContext(), getString(R.string.support_email),
                            "[업소 폐업 신고] " + listingDetail.getNameK(),
                            businessName + businessId + businessPhone + businessAddress + user);
                }

                // Dismissed after either branch, so one tap both acts and closes the dialog.
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    private boolean toggleFavorite() {
        ListingDetail listingDetail = ((YPListingDetailAdapter) getAdapter()).getListingDetail();
        // The model flag flips first, and the store then follows it: a placard is added when the
        // listing is now a favorite, otherwise the entry is removed by branch and id, so the two
        // stay in step.
        listingDetail.toggleFavorite();

        if (listingDetail.isFavorite()) {
            YPFavoriteStore.getInstance()
                    .add(listingDetail.createPlacard());
        } else {
            YPFavoriteStore.getInstance()
                    .remove(listingDetail.getBranch(), listingDetail.getId());
        }

        // Only adapter position 0 is redrawn after the flip.
        getAdapter().notifyItemChanged(0);

        return listingDetail.isFavorite();
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Review List Loader

    private void loadReviewMore(int position) {
        ((YPListingDetailAdapter) getAdapter()).setLoadingReviewMore(true);
        // Redraws the tapped row with the loading flag set before the request goes out.
        getAdapter().notifyItemChanged(position);

        ListingDetail listingDetail = ((YPListingDetailAdapter) getAdapter()).getListingDetail();
        // The shared controller gets the current listing, with this fragment as listener; results
        // come back in onReviewLoaded or onReviewLoadFailed.
        YPReviewListMoreController.getInstance().load(listingDetail, this);
    }

    @Override
    public void onReviewLoaded(List<Review> items, boolean hasMore) {

        if (!isAdded()) {
            return;
        }

        ((YPListingDetailAdapter) getAdapter()).setLoadingReviewMore(false);

        ListingDetail listingDetail = ((YPListingDetailAdapter) getAdapter()).getListingDetail();
        // New reviews are appended to the listing's own list rather than replacing it, and setData
        // with the same object rebuilds the rows. For example, 10 shown plus 5 loaded gives 15
        // reviews.
        listingDetail.getReviews().addAll(items);
        listingDetail.setHasMoreReview(hasMore);

        ((YPListingDetailAdapter) getAdapter()).setData(listingDetail);
    }

    @Override
    public void onReviewLoadFailed() {

        if (!isAdded()) {
            return;
        }

        ((YPListingDetailAdapter) getAdapter()).setLoadingReviewMore(false);
        // Redraws the "more" row, second to last while there are more reviews, so its loading
        // state goes.
        getAdapter().notifyItemChanged(getAdapter().getItemCount() - 2);
        Toast.makeText(getContext(), R.string.error_message_review_list_load_failed, Toast.LENGTH_SHORT).show();
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Update Review

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_FIRST_USER from a review screen triggers a reload. RESULT_OK and
        // cancellations leave the list as it is, and other request codes go to the superclass.
        if (requestCode == REQUEST_CODE_REVIEW_UPDATE) {
            if (resultCode == Activity.RESULT_FIRST_USER) {
                refresh();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Review deletion, returned review edits and photo notices all come through here into a full
     * reload.
     */
    private void refresh() {
        loadData();
    }

    @Override
    protected void onBecomeActive() {
        super.onBecomeActive();
        GoogleAnalyticsUtil.INSTANCE.sendPageView(getActivity(), "/yp/detail");
    }

    @Override
    public void onPhotoDeleted() {
        // A photo delete notice from YPPhotoChangeNotifyController reloads the listing so that the
        // gallery is fetched again.
        refresh();
    }

    @Override
    public void onPhotoAdded() {
        refresh();
    }
}
