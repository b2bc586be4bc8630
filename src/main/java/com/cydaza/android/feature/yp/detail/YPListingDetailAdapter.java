/*
 * Turns one ListingDetail into a vertical list of rows for a business listing: six fixed section
 * rows, then the listing's reviews and replies, then an optional "more reviews" row and a closing
 * request-update row. setData fills the base adapter's item list in that order. getViewType maps
 * each position back to a row kind by its index and, for review rows, by the review's sub-number.
 * getViewLayout and getViewHolder turn that kind into a layout and a matching holder, and
 * bindDataAndViewHolder fills the holder from the stored detail or the review at that position.
 * The detail and the loading flag are the only state the binding reads besides the items.
 */
package com.cydaza.android.feature.yp.detail;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import com.cydaza.android.R;
import com.cydaza.android.YellowPageApplication;
import com.cydaza.android.deprecated.ImageLoadController;
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase;
import com.cydaza.android.deprecated.base.recyclerview.ViewHolderBase;
import com.cydaza.android.feature.location.CurrentLocationController;
import com.cydaza.android.feature.login.SessionManager;
import com.cydaza.android.foundation.util.CommonUtil;
import com.cydaza.android.foundation.util.DateUtil;
import com.cydaza.android.foundation.util.LogUtil;
import com.cydaza.android.foundation.util.UIUtil;
import com.cydaza.android.model.base.BaseRecyclerViewItemModel;
import com.cydaza.android.model.yp.ListingDetail;
import com.cydaza.android.model.yp.Placard;
import com.cydaza.android.model.yp.Review;

public class YPListingDetailAdapter extends RecyclerViewAdapterBase<BaseRecyclerViewItemModel, ViewHolderBase> {
    /**
     * Row-kind ids shared by getViewType, getViewLayout, getViewHolder and bindDataAndViewHolder,
     * so a new kind must be added to all four, or it falls through to the plain review layout and
     * holder.
     */
    public static final int VIEW_TYPE_INFO = 1;
    public static final int VIEW_TYPE_REVIEW = 2;
    public static final int VIEW_TYPE_SALE = 3;
    public static final int VIEW_TYPE_DESC = 4;
    public static final int VIEW_TYPE_PHOTO = 5;
    public static final int VIEW_TYPE_VIDEO = 6;
    public static final int VIEW_TYPE_REVIEW_TITLE = 7;
    public static final int VIEW_TYPE_REVIEW_MORE = 8;
    public static final int VIEW_TYPE_REQUEST_UPDATE = 9;
    public static final int VIEW_TYPE_REVIEW_REPLY = 10;

    /**
     * Stays null until setData is first called; getHeaderViewCnt reads it to decide whether the
     * six fixed section rows exist.
     */
    private ListingDetail mListingDetail;
    /**
     * Read only when the "more reviews" row is bound, to show or hide its progress bar.
     */
    private boolean isLoadingReviewMore;

    public YPListingDetailAdapter(Context context) {
        super(context);
    }

    /**
     * Callers must pass a non-null detail, because it is read at once. The item list is rebuilt
     * from scratch in the order getViewType expects: reviews, then the optional "more"
     * placeholder, then the request-update placeholder. Reordering these adds breaks the
     * position-to-kind mapping.
     */
    public void setData(ListingDetail listingDetail) {
        mListingDetail = listingDetail;
        clearAll();
        init();
        // A null review list adds no review rows; the title row then shows its empty message.
        if (mListingDetail.getReviews() != null) {
            for (Review review : mListingDetail.getReviews()) {
                add(review);
            }
        }
        // This placeholder carries no data; the kind of the second-to-last row is worked out in
        // getViewType, not from the item itself.
        if (mListingDetail.isHasMoreReview()){
            add(new BaseRecyclerViewItemModel());
        }
        // Always added last, so the final position is always the request-update row whenever a
        // detail is set.
        add(new BaseRecyclerViewItemModel());
    }

    public ListingDetail getListingDetail() {
        return mListingDetail;
    }

    /**
     * Only stores the flag and does not refresh anything, so the progress bar changes only when
     * the "more" row is next bound.
     */
    public void setLoadingReviewMore(boolean loadingReviewMore) {
        isLoadingReviewMore = loadingReviewMore;
    }

    /**
     * The six fixed rows (info, sale, description, photos, video, review title) exist only after
     * setData; before that the count is 0 and every position is treated as a review.
     */
    @Override
    protected int getHeaderViewCnt() {
        if (mListingDetail != null) {
            return 6;
        }
        return 0;
    }

    /**
     * Each branch casts the holder to the type that getViewHolder made for the same row kind, so
     * the kind checks here must match that method. Every branch sets each view it touches in both
     * states, so a recycled holder never keeps a previous row's visibility.
     */
    @Override
    protected void bindDataAndViewHolder(ViewHolderBase holder, int position) {
        if (getViewType(position) == VIEW_TYPE_INFO) {
            InfoViewHolder infoHolder = (InfoViewHolder) holder;
            // The showcase image is always hidden here and the profile photo always shown, falling
            // back to the default placard image.
            infoHolder.mPicShowCase.setVisibility(View.GONE);
            infoHolder.mPicProfile.setVisibility(View.VISIBLE);
            ImageLoadController.load(getContext(), mListingDetail.getPhoto(), R.drawable.default_placard, infoHolder.mPicProfile);
            infoHolder.mTextNameK.setText(mListingDetail.getNameK());
            infoHolder.mTextNameE.setText(mListingDetail.getNameE());
            // The average is passed as a string and the count as is, and the same average picks
            // the rating icon drawn on the left of the text.
            infoHolder.mTextRate.setText(getContext().getString(R.string.format_yp_point, String.valueOf(mListingDetail.getPointAvg()), mListingDetail.getPointCnt()));
            UIUtil.setLeftDrawable(infoHolder.mTextRate, Placard.getRateIcon(mListingDetail.getPointAvg()));
            infoHolder.mTextAddr.setText(mListingDetail.getAddress().getFullAddress());
            infoHolder.mTextPhone.setText(CommonUtil.getFormattedPhone(mListingDetail.getPhone()));
            // With no valid current location the distance text still shows, formatted from 0
            // rather than left blank.
            CurrentLocationController controller = CurrentLocationController.Companion.getInstance(YellowPageApplication.getContext());
            if (controller.hasValidLocation()) {
                float distance = CommonUtil.getDistance(mListingDetail.getAddress().getLat(), mListingDetail.getAddress().getLng(), controller.getCurrentLocation().getLatitude(), controller.getCurrentLocation().getLongitude());
                infoHolder.mTextDistance.setText(CommonUtil.getDistanceString(distance));
            } else {
                infoHolder.mTextDistance.setText(CommonUtil.getDistanceString(0));
            }
            // The bonus text and its divider line are hidden or shown together, so the divider
            // never shows without the bonus row.
            if (!mListingDetail.getJbonus().isJoin()) {
                infoHolder.mTxtJBonus.setVisibility(View.GONE);
                infoHolder.mLine0.setVisibility(View.GONE);
            } else {
                infoHolder.mTxtJBonus.setVisibility(View.VISIBLE);
                infoHolder.mLine0.setVisibility(View.VISIBLE);
                infoHolder.mTxtJBonus.setText(getContext().getString(R.string.format_yp_jbonus_rate, mListingDetail.getJbonus().getRate()));
            }

            // Website and email buttons are enabled only when the raw homepage or email is
            // non-empty, while their labels come from the formatted getters.
            infoHolder.mBtnWebsite.setEnabled(!TextUtils.isEmpty(mListingDetail.getHomepage()));
            infoHolder.mBtnEmail.setEnabled(!TextUtils.isEmpty(mListingDetail.getEmail()));
            infoHolder.mBtnWebsite.setText(mListingDetail.getWebsiteFormatted());
            infoHolder.mBtnEmail.setText(mListingDetail.getEmailFormatted());
            infoHolder.mBtnHours.setText(mListingDetail.getHoursFormatted());
            // The same favorite icon is tinted with the primary color when favorited and light
            // gray otherwise.
            if (mListingDetail.isFavorite()) {
                infoHolder.mBtnFavorite.setImageDrawable(UIUtil.getTintedDrawable(getContext(), R.drawable.ic_favorite, R.color.colorPrimary));
            } else {
                infoHolder.mBtnFavorite.setImageDrawable(UIUtil.getTintedDrawable(getContext(), R.drawable.ic_favorite, R.color.light_gray));
            }
        } else if (getViewType(position) == VIEW_TYPE_SALE) {
            SaleViewHolder saleHolder = (SaleViewHolder) holder;
            saleHolder.mTextTitle.setText(mListingDetail.getSaleTitleFormatted());
            // Sale and description texts are formatted strings parsed as HTML, so markup in them
            // is rendered, not shown raw.
            saleHolder.mTextDesc.setText(Html.fromHtml(mListingDetail.getSaleDescFormatted()));
        } else if (getViewType(position) == VIEW_TYPE_DESC) {
            DescViewHolder descHolder = (DescViewHolder) holder;
            descHolder.mTextDesc.setText(Html.fromHtml(mListingDetail.getDescriptionFormatted()));
        } else if (getViewType(position) == VIEW_TYPE_PHOTO) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            // The pager height is recomputed on each bind, as well as in the holder's constructor.
            photoHolder.calcItemWidthHeight();
            // The gallery is shown only when the listing's order is above 0 and it has at least
            // one photo; in every other case the warning replaces the pager and page label.
            if (mListingDetail.getOrder() > 0 && mListingDetail.getGallery().size() > 0) {
                photoHolder.mViewPager.setVisibility(View.VISIBLE);
                photoHolder.mTextPage.setVisibility(View.VISIBLE);
                photoHolder.mTextWarning.setVisibility(View.GONE);

                // A recycled holder keeps its pager adapter, so it is created only once per holder
                // and then given the current gallery items.
                YPListingDetailGalleryAdapter galleryAdapter = (YPListingDetailGalleryAdapter) photoHolder.mViewPager.getAdapter();
                if (galleryAdapter == null) {
                    galleryAdapter = new YPListingDetailGalleryAdapter(getContext());
                    photoHolder.mViewPager.setAdapter(galleryAdapter);
                }
                galleryAdapter.setItems(mListingDetail.getGallery());
                galleryAdapter.notifyDataSetChanged();
                // This must run after the adapter is set, because displayPage() reads the
                // adapter's count. The label names the pager's page: on the first of 4 photos it
                // reads "1/4".
                photoHolder.displayPage(photoHolder.mViewPager.getCurrentItem() + 1);
            } else {
                photoHolder.mViewPager.setVisibility(View.GONE);
                photoHolder.mTextPage.setVisibility(View.GONE);
                photoHolder.mTextWarning.setVisibility(View.VISIBLE);
            }
        } else if (getViewType(position) == VIEW_TYPE_VIDEO) {
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            // An empty or null YouTube id shows the empty message instead of the video cover.
            if (TextUtils.isEmpty(mListingDetail.getYoutubeId())) {
                videoHolder.mTxtEmpty.setVisibility(View.VISIBLE);
                videoHolder.mVideoWrapper.setVisibility(View.GONE);
            } else {
                videoHolder.mTxtEmpty.setVisibility(View.GONE);
                videoHolder.mVideoWrapper.setVisibility(View.VISIBLE);
                // The cover image is a thumbnail URL built from the id; the default placard image
                // is used until or unless it loads.
                String url = getYoutubeCoverImageUrl(mListingDetail.getYoutubeId());
                ImageLoadController.load(getContext(), url, R.drawable.default_placard, videoHolder.mPicView);
            }
        } else if (getViewType(position) == VIEW_TYPE_REVIEW) {
            ReviewViewHolder reviewHolder = (ReviewViewHolder) holder;
            Review review = (Review) getItem(position);
            // The position is passed straight to getItem, so review rows are looked up by their
            // row position in the base list.
            reviewHolder.mTextReviewMessage.setText(review.getReviewMessage());
            reviewHolder.mTxtDate.setText(DateUtil.getDefaultDisplayDateFormat(review.getDate()));
            reviewHolder.mTxtName.setText(review.getMemName());
            reviewHolder.mImageView.setImageResource(Placard.getRateIcon(review.getPoint()));
            if (SessionManager.getInstance().getSession() != null) { // the user's own review shows edit/delete buttons, any other shows the reply button
                if (SessionManager.getInstance().getSession().getId().equals(review.getMemId())) {
                    reviewHolder.mBtnDelete.setVisibility(View.VISIBLE);
                    reviewHolder.mBtnEdit.setVisibility(View.VISIBLE);
                    reviewHolder.mBtnReply.setVisibility(View.GONE);
                } else {
                    reviewHolder.mBtnDelete.setVisibility(View.GONE);
                    reviewHolder.mBtnEdit.setVisibility(View.GONE);
                    reviewHolder.mBtnReply.setVisibility(View.VISIBLE);
                }
            } else {
                // With no session, the row is treated like someone else's review: edit and delete
                // are hidden and reply is shown.
                reviewHolder.mBtnDelete.setVisibility(View.GONE);
                reviewHolder.mBtnEdit.setVisibility(View.GONE);
                reviewHolder.mBtnReply.setVisibility(View.VISIBLE);
            }
        } else if (getViewType(position) == VIEW_TYPE_REVIEW_REPLY) {
            ReviewReplyViewHolder replyHolder = (ReviewReplyViewHolder) holder;
            Review review = (Review) getItem(position);
            replyHolder.mTextReviewMessage.setText(review.getReviewMessage());
            replyHolder.mTxtDate.setText(DateUtil.getDefaultDisplayDateFormat(review.getDate()));
            replyHolder.mTxtName.setText(review.getMemName());
            if (SessionManager.getInstance().getSession() != null) { // only the user's own reply shows the edit/delete buttons
                if (SessionManager.getInstance().getSession().getId().equals(review.getMemId())) {
                    replyHolder.mBtnWrapper.setVisibility(View.VISIBLE);
                    replyHolder.mSpace.setVisibility(View.GONE);
                } else {
                    replyHolder.mBtnWrapper.setVisibility(View.GONE);
                    replyHolder.mSpace.setVisibility(View.VISIBLE);
                }
            } else {
                // With no session, the edit/delete wrapper is hidden and the spacer takes its
                // place, the same as for another user's reply.
                replyHolder.mBtnWrapper.setVisibility(View.GONE);
                replyHolder.mSpace.setVisibility(View.VISIBLE);
            }
        } else if (getViewType(position) == VIEW_TYPE_REVIEW_MORE) {
            ReviewMoreViewHolder moreHolder = (ReviewMoreViewHolder) holder;
            // The flag is set through setLoadingReviewMore; it takes effect only when this row is
            // rebound.
            if (isLoadingReviewMore) {
                moreHolder.mProgressBar.setVisibility(View.VISIBLE);
            } else {
                moreHolder.mProgressBar.setVisibility(View.GONE);
            }
        } else if (getViewType(position) == VIEW_TYPE_REVIEW_TITLE) {
            ReviewTitleViewHolder titleHolder = (ReviewTitleViewHolder) holder;
            // The divider and "no reviews" message appear only when the review list is null or
            // empty.
            if (mListingDetail.getReviews() != null && mListingDetail.getReviews().size() > 0) {
                titleHolder.mLine.setVisibility(View.GONE);
                titleHolder.mEmptyView.setVisibility(View.GONE);
            } else {
                titleHolder.mLine.setVisibility(View.VISIBLE);
                titleHolder.mEmptyView.setVisibility(View.VISIBLE);
            }
        } else if (getViewType(position) == VIEW_TYPE_REQUEST_UPDATE) {
            // The request-update row needs no data binding; its button click goes through the
            // holder's listener, and this only logs the position.
            LogUtil.log("position3:" + position);
        }
    }

    /**
     * With headers present, positions 0 to 5 are the fixed sections, checked before the tail rows.
     * For example, with 11 rows and more reviews pending, position 10 is request-update, 9 is
     * "more", and the rest from 6 to 8 are reviews or replies. Without headers every position is
     * read as a review.
     */
    @Override
    protected int getViewType(int position) {
        if (getHeaderViewCnt() > 0) {
            if (position == 0) return VIEW_TYPE_INFO;
            if (position == 1) return VIEW_TYPE_SALE;
            if (position == 2) return VIEW_TYPE_DESC;
            if (position == 3) return VIEW_TYPE_PHOTO;
            if (position == 4) return VIEW_TYPE_VIDEO;
            if (position == 5) return VIEW_TYPE_REVIEW_TITLE;
            if (position == getItemCount() - 1) return VIEW_TYPE_REQUEST_UPDATE;
            // The "more" row is recognized only while the detail says more reviews exist, matching
            // the placeholder that setData adds only in that case.
            if (position == getItemCount() - 2 && mListingDetail.isHasMoreReview()) return VIEW_TYPE_REVIEW_MORE;
            // A sub-number of 0 marks a top-level review; any other value marks a reply.
            Review review = (Review) getItem(position);
            if (review.getSubNo() == 0) return VIEW_TYPE_REVIEW;
            return VIEW_TYPE_REVIEW_REPLY;
        } else {
            Review review = (Review) getItem(position);
            if (review.getSubNo() == 0) return VIEW_TYPE_REVIEW;
            return VIEW_TYPE_REVIEW_REPLY;
        }
    }

    /**
     * The kind-to-holder choice must match the casts in bindDataAndViewHolder; any unknown kind
     * gets a ReviewViewHolder.
     */
    @Override
    protected ViewHolderBase getViewHolder(ViewGroup viewGroup, int viewType, View v) {
        if (viewType == VIEW_TYPE_INFO) {
            return new InfoViewHolder(this, v);
        } else if (viewType == VIEW_TYPE_SALE) {
            return new SaleViewHolder(this, v);
        } else if (viewType == VIEW_TYPE_DESC) {
            return new DescViewHolder(this, v);
        } else if (viewType == VIEW_TYPE_PHOTO) {
            return new PhotoViewHolder(this, v);
        } else if (viewType == VIEW_TYPE_VIDEO) {
            return new VideoViewHolder(this, v);
        } else if (viewType == VIEW_TYPE_REVIEW_TITLE) {
            return new ReviewTitleViewHolder(this, v);
        } else if (viewType == VIEW_TYPE_REVIEW_MORE) {
            return new ReviewMoreViewHolder(this, v);
        } else if (viewType == VIEW_TYPE_REQUEST_UPDATE) {
            return new RequestUpdateViewHolder(this, v);
        } else if (viewType == VIEW_TYPE_REVIEW_REPLY) {
            return new ReviewReplyViewHolder(this, v);
        } else {
            return new ReviewViewHolder(this, v);
        }
    }

    /**
     * Builds a high-quality thumbnail image URL for the given YouTube video id by putting the id
     * into a fixed path.
     */
    private String getYoutubeCoverImageUrl(String youtubeId) {
        return "http://i1.ytimg.com/vi/" + youtubeId + "/hqdefault.jpg";
    }

    /**
     * Any unknown kind falls back to the plain review layout, the same default as getViewHolder,
     * so the two stay paired.
     */
    @Override
    protected int getViewLayout(int viewType) {
        if (viewType == VIEW_TYPE_INFO) {
            return R.layout.list_item_listing_detail_info;
        } else if (viewType == VIEW_TYPE_SALE) {
            return R.layout.list_item_listing_detail_sale;
        } else if (viewType == VIEW_TYPE_DESC) {
            return R.layout.list_item_listing_detail_description;
        } else if (viewType == VIEW_TYPE_PHOTO) {
            return R.layout.list_item_listing_detail_photo;
        } else if (viewType == VIEW_TYPE_VIDEO) {
            return R.layout.list_item_listing_detail_video;
        } else if (viewType == VIEW_TYPE_REVIEW_TITLE) {
            return R.layout.list_item_listing_detail_review_title;
        } else if (viewType == VIEW_TYPE_REVIEW_MORE) {
            return R.layout.list_item_listing_detail_review_more;
        } else if (viewType == VIEW_TYPE_REQUEST_UPDATE) {
            return R.layout.list_item_listing_detail_requst_update;
        } else if (viewType == VIEW_TYPE_REVIEW_REPLY) {
            return R.layout.list_item_listing_detail_review_reply;
        } else {
            return R.layout.list_item_listing_detail_review;
        }
    }

    /**
     * Holder for the closing row; its single button sends clicks to the holder's own listener.
     */
    public class RequestUpdateViewHolder extends ViewHolderBase {
        AppCompatButton mButton;

        public RequestUpdateViewHolder(RecyclerViewAdapterBase adapter, View v) {
            super(adapter, v);
            mButton = v.findViewById(R.id.btnRequestUpdate);
            mButton.setOnClickListener(this);
        }

        @Override
        protected boolean useDefaultBackground() {
            return false;
        }
    }

    /**
     * Holder for a reply row; only edit and delete are wired, and binding toggles their wrapper
     * against a spacer.
     */
    public class ReviewReplyViewHolder extends ViewHolderBase {
        private AppCompatTextView mTextReviewMessage;
        private AppCompatTextView mTxtDate;
        private AppCompatTextView mTxtName;
        private AppCompatButton mBtnEdit;
        private AppCompatButton mBtnDelete;
        private LinearLayout mBtnWrapper;
        private Space mSpace;

        public ReviewReplyViewHolder(RecyclerViewAdapterBase adapter, View v) {
            super(adapter, v);
            mTextReviewMessage = v.findViewById(R.id.txtReviewMessage);
            mTxtDate = v.findViewById(R.id.txtDate);
            mTxtName = v.findViewById(R.id.txtName);
            mBtnEdit = v.findViewById(R.id.btnEditReview);
            mBtnDelete = v.findViewById(R.id.btnDeleteReview);
            mBtnWrapper = v.findViewById(R.id.btnWrapper);
            mSpace = v.findViewById(R.id.space);
            mBtnEdit.setOnClickListener(this);
            mBtnDelete.setOnClickListener(this);
        }

        @Override
        protected boolean useDefaultBackground() {
            return false;
        }
    }

    /**
     * Holder for the "more reviews" row: a button that sends clicks to this holder and a progress
     * bar driven by the loading flag.
     */
    public class ReviewMoreViewHolder extends ViewHolderBase {
        AppCompatButton mButton;
        ProgressBar mProgressBar;

        public ReviewMoreViewHolder(RecyclerViewAdapterBase adapter, View v) {
            super(adapter, v);
            mButton = v.findViewById(R.id.btnReviewMore);
            mProgressBar = v.findViewById(R.id.progressBar);
            mButton.setOnClickListener(this);
        }

        @Override
        protected boolean useDefaultBackground() {
            return false;
        }
    }

    /**
     * Holder for the review section title, with an add-review button and the empty-state message
     * and divider.
     */
    public class ReviewTitleViewHolder extends ViewHolderBase {
        AppCompatImageView mImageView;
        AppCompatTextView mTitleView;
        AppCompatButton mBtnAdd;
        AppCompatTextView mEmptyView;
        View mLine;

        public ReviewTitleViewHolder(RecyclerViewAdapterBase adapter, View v) {
            super(adapter, v);
            mImageView = v.findViewById(R.id.icon);
            mTitleView = v.findViewById(R.id.txtTitle);
            mBtnAdd = v.findViewById(R.id.btnAddReview);
            mEmptyView = v.findViewById(R.id.txtEmptyMessage);
            mLine = v.findViewById(R.id.line);
            mBtnAdd.setOnClickListener(this);
        }

        @Override
        protected boolean useDefaultBackground() {
            return false;
        }
    }

    /**
     * Holder for the video row; the play button sends clicks to this holder and the cover image
     * sits inside the wrapper.
     */
    public class VideoViewHolder extends ViewHolderBase {
        private AppCompatTextView mTxtEmpty;
        private FrameLayout mVideoWrapper;
        private AppCompatImageButton mBtnPlay;
        private AppCompatImageView mPicView;

        public VideoViewHolder(RecyclerViewAdapterBase adapter, View v) {
            super(adapter, v);
            mVideoWrapper = v.findViewById(R.id.videoWrapper);
            mTxtEmpty = v.findViewById(R.id.txtEmptyMessage);
            mBtnPlay = v.findViewById(R.id.btnPlay);
            mPicView = v.findViewById(R.id.picView);
            mBtnPlay.setOnClickListener(this);
        }

        @Override
        protected boolean useDefaultBackground() {
            return false;
        }
    }

    /**
     * Holder for the gallery row: a pager, its "page/count" label, a warning shown when there are
     * no photos, and an add-photo button.
     */
    public class PhotoViewHolder extends ViewHolderBase {
        private AppCompatTextView mTextWarning;
        private AppCompatButton mBtnAdd;
        private AppCompatTextView mTextPage;
        private ViewPager mViewPager;

        public PhotoViewHolder(RecyclerViewAdapterBase adapter, View v) {
            super(adapter, v);
            mTextWarning = v.findViewById(R.id.txtWarning);
            mBtnAdd = v.findViewById(R.id.btnAddPhoto);
            mTextPage = v.findViewById(R.id.txtPage);
            mViewPager = v.findViewById(R.id.viewPager);
            mBtnAdd.setOnClickListener(this);
            // Sizes the pager before it is first laid out; binding repeats this.
            calcItemWidthHeight();

            // Only page selection matters here: it refreshes the label after a swipe, turning the
            // zero-based position into a one-based page number.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float offset, int offsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    displayPage(position + 1);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        /**
         * Called from both the page listener and binding; it reads the pager's adapter, so it can
         * only run once an adapter is set.
         */
        private void displayPage(int page) {
            mTextPage.setText(page + "/" + mViewPager.getAdapter().getCount());
        }

        /**
         * The pager height is 60% of the screen width, truncated to int: a 1080 px wide screen
         * gives 648 px.
         */
        private void calcItemWidthHeight() {
            int screenWidth = UIUtil.getScreenWidth(YPListingDetailAdapter.this.getContext());
            int height = (int) (screenWidth * 0.6d);
            mViewPager.getLayoutParams().height = height;
        }

        @Override
        protected boolean useDefaultBackground() {
            return false;
        }
    }

    /**
     * Holder for the HTML description row.
     */
    public class DescViewHolder extends ViewHolderBase {
        private AppCompatTextView mTextDesc;

        public DescViewHolder(RecyclerViewAdapterBase adapter, View v) {
            super(adapter, v);
            mTextDesc = v.findViewById(R.id.txtDesc);
        }

        @Override
        protected boolean useDefaultBackground() {
            return false;
        }
    }


    /**
     * Holder for the sale row, with a title and an HTML body.
     */
    public class SaleViewHolder extends ViewHolderBase {
        private AppCompatTextView mTextTitle;
        private AppCompatTextView mTextDesc;

        public SaleViewHolder(RecyclerViewAdapterBase adapter, View v) {
            super(adapter, v);
            mTextTitle = v.findViewById(R.id.txtSaleTitle);
            mTextDesc = v.findViewById(R.id.txtSaleDesc);
        }

        @Override
        protected boolean useDefaultBackground() {
            return false;
        }
    }

    public class InfoViewHolder extends ViewHolderBase {
        /**
         * Computed when the holder is created: the height is width × 1.7 / 3, so a 1080 px screen
         * gives 612 px.
         */
        private int bigPhotoWidth = UIUtil.getScreenWidth(YPListingDetailAdapter.this.getContext());
        private int bigPhotoHeight = (int) (bigPhotoWidth * 1.7 / 3d);

        private AppCompatImageView mPicShowCase;
        private AppCompatTextView mTextNameK;
        private AppCompatTextView mTextNameE;
        private AppCompatImageView mPicProfile;

        private AppCompatTextView mTextRate;
        private AppCompatTextView mTextAddr;
        private AppCompatTextView mTextPhone;
        private AppCompatTextView mTextDistance;

        private AppCompatImageButton mBtnFavorite;
        private AppCompatTextView mTxtJBonus;
        private View mLine0;
        private AppCompatButton mBtnWebsite;
        private AppCompatButton mBtnEmail;
        private AppCompatButton mBtnHours;
        private AppCompatButton mBtnAddReview;
        private AppCompatButton mBtnShare;
        private AppCompatButton mBtnMap;
        private AppCompatButton mBtnCall;


        /**
         * Every action button and the showcase image send clicks to this holder; hours is the only
         * button with no listener here.
         */
        public InfoViewHolder(RecyclerViewAdapterBase adapter, View v) {
            super(adapter, v);
            mPicShowCase = v.findViewById(R.id.picShowcase);
            mTextNameK = v.findViewById(R.id.txtNameK);
            mTextNameE = v.findViewById(R.id.txtNameE);
            mPicProfile = v.findViewById(R.id.picProfile);
            mTextRate = v.findViewById(R.id.txtRate);
            mTextAddr = v.findViewById(R.id.txtAddress);
            mTextPhone = v.findViewById(R.id.txtPhone);
            mTextDistance = v.findViewById(R.id.txtDistance);
            mBtnFavorite = v.findViewById(R.id.btnFavorite);
            mTxtJBonus = v.findViewById(R.id.txtJBonus);
            mLine0 = v.findViewById(R.id.line0);
            mBtnWebsite = v.findViewById(R.id.btnWebsite);
            mBtnEmail = v.findViewById(R.id.btnEmail);
            mBtnHours = v.findViewById(R.id.btnHours);
            mBtnWebsite.setOnClickListener(this);
            mBtnEmail.setOnClickListener(this);
            mBtnAddReview = v.findViewById(R.id.btnAddReview);
            mBtnShare = v.findViewById(R.id.btnShare);
            mBtnMap = v.findViewById(R.id.btnMap);
            mBtnCall = v.findViewById(R.id.btnCall);
            mBtnFavorite.setOnClickListener(this);
            mBtnAddReview.setOnClickListener(this);
            mBtnShare.setOnClickListener(this);
            mBtnMap.setOnClickListener(this);
            mBtnCall.setOnClickListener(this);
            mPicShowCase.setOnClickListener(this);
        }

        @Override
        protected boolean useDefaultBackground() {
            return false;
        }
    }

    /**
     * Holder for a top-level review; binding shows edit and delete for the user's own review and
     * reply for any other.
     */
    public class ReviewViewHolder extends ViewHolderBase {
        private AppCompatTextView mTextReviewMessage;
        private AppCompatTextView mTxtDate;
        private AppCompatTextView mTxtName;
        private AppCompatImageView mImageView;
        private AppCompatButton mBtnEdit;
        private AppCompatButton mBtnDelete;
        private AppCompatButton mBtnReply;

        public ReviewViewHolder(RecyclerViewAdapterBase adapter, View v) {
            super(adapter, v);
            mTextReviewMessage = v.findViewById(R.id.txtReviewMessage);
            mTxtDate = v.findViewById(R.id.txtDate);
            mTxtName = v.findViewById(R.id.txtName);
            mImageView = v.findViewById(R.id.picPointIcon);
            mBtnEdit = v.findViewById(R.id.btnEditReview);
            mBtnDelete = v.findViewById(R.id.btnDeleteReview);
            mBtnReply = v.findViewById(R.id.btnReplyReview);
            mBtnEdit.setOnClickListener(this);
            mBtnDelete.setOnClickListener(this);
            mBtnReply.setOnClickListener(this);
        }

        @Override
        protected boolean useDefaultBackground() {
            return false;
        }
    }
}
