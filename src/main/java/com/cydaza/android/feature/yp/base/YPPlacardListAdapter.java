/*
 * Feeds a RecyclerView of placards, with up to two header rows ahead of the list: an ad row when
 * mDisplayTopBanner is set, and a banner pager row once any banner placards have been collected.
 * addAll pulls placards whose order is 50 out of each incoming batch into the shared banners list,
 * so the header count, and with it every item position, can change as batches arrive. getViewType
 * decides each row's type from the header count and the placard's order; getViewLayout and
 * getViewHolder then build a matching holder, and bindDataAndViewHolder fills it. clear resets the
 * banners and the base list together.
 */
package com.cydaza.android.feature.yp.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.cydaza.android.R;
import com.cydaza.android.deprecated.ImageLoadController;
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase;
import com.cydaza.android.deprecated.base.recyclerview.ViewHolderBase;
import com.cydaza.android.feature.home.NearbyCityController;
import com.cydaza.android.feature.location.CurrentLocationController;
import com.cydaza.android.foundation.util.CommonUtil;
import com.cydaza.android.foundation.util.UIUtil;
import com.cydaza.android.model.yp.Placard;
import com.cydaza.android.model.yp.SearchCriteria;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class YPPlacardListAdapter extends RecyclerViewAdapterBase<Placard, ViewHolderBase> {

    /**
     * View-type ids shared by getViewType, getViewLayout, getViewHolder and bindDataAndViewHolder;
     * any id that is not matched falls to the normal holder and layout.
     */
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_PAID = 3;
    private static final int VIEW_TYPE_BANNER = 2;
    private static final int VIEW_TYPE_DFP = 0;
    /**
     * May be null, and each read in bindDataAndViewHolder checks for that; its mode and gold
     * subcategory decide the ad unit and which paid rows are selected.
     */
    SearchCriteria mSearchCriteria;
    private boolean mDisplayTopBanner;
    /**
     * Collects banner placards across the addAll calls of one result; clear empties it.
     */
    private ArrayList<Placard> banners = new ArrayList<>();

    public YPPlacardListAdapter(Context context, SearchCriteria searchCriteria, boolean displayTopBanner) {
        super(context);
        this.mSearchCriteria = searchCriteria;
        this.mDisplayTopBanner = displayTopBanner;
    }

    /**
     * Ranges from 0 to 2. For example, with the top banner on and two collected banners it is 2,
     * so position 0 is the ad, 1 is the banner pager and items start at 2.
     */
    @Override
    protected int getHeaderViewCnt() {
        int count = 0;
        if (mDisplayTopBanner) {
            count++;
        }

        if (banners.size() > 0) {
            count++;
        }

        return count;

    }

    @Override
    public void addAll(Collection<Placard> items, boolean append) {

        ArrayList<Placard> placards = new ArrayList<>(items);

        // Walks backwards so that removing index i never shifts an index still to be visited.
        for (int i = placards.size() - 1; i >= 0; i--) {
            if (placards.get(i).getOrder() == 50) {
                banners.add(placards.remove(i));
            }
        }

        // Shuffles the whole accumulated list, including banners from earlier calls, so the banner
        // order changes on every batch.
        Collections.shuffle(banners);

        // Evaluated after the banners were moved, so a banner header created by this very call is
        // already counted; while only header rows exist, the batch goes through setItems instead
        // of addAll.
        if (getItemCount() <= getHeaderViewCnt()) {
            //there's no items
            super.setItems(placards, append);
        } else {

            super.addAll(placards, append);
        }
    }

    @Override
    public void clear() {
        // Banners are emptied here too; otherwise they would survive a new search and keep the
        // banner header in place.
        banners.clear();
        super.clear();
    }

    @Override
    public void onViewRecycled(ViewHolderBase holder) {
        super.onViewRecycled(holder);
        // Banner holders stop rolling both when recycled and when detached from the window.
        if (holder instanceof BannerPagingViewHolder) {
            ((BannerPagingViewHolder) holder).stopRolling();
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolderBase holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof BannerPagingViewHolder) {
            ((BannerPagingViewHolder) holder).stopRolling();
        }
    }

    @Override
    protected void bindDataAndViewHolder(ViewHolderBase viewHolderBase, int position) {

        if (getViewType(position) == VIEW_TYPE_DFP) {

            DFPViewHolder dfpViewHolder = (DFPViewHolder) viewHolderBase;
            // Only the first bind builds an AdView; a holder that is bound again keeps its loaded
            // ad rather than stacking another into the container.
            if (dfpViewHolder.mAdContainer.getChildCount() == 0) {

                String adUnit = NearbyCityController.getInstance().getCurrentCity().getAdUnitId();

                // The current city's ad unit is the default; a non-empty ad tag on the search
                // criteria's gold subcategory overrides it.
                if (mSearchCriteria != null && mSearchCriteria.getYpGoldSubCategory() != null && !TextUtils.isEmpty(mSearchCriteria.getYpGoldSubCategory().getAdTag())) {
                    adUnit = mSearchCriteria.getYpGoldSubCategory().getAdTag();
                }
                AdView adView = new AdView(getContext());
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(adUnit);
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                dfpViewHolder.mAdContainer.addView(adView);
                adView.loadAd(adRequestBuilder.build());
            }
        } else if (getViewType(position) == VIEW_TYPE_BANNER) {
            BannerPagingViewHolder bannerPagingViewHolder = (BannerPagingViewHolder) viewHolderBase;
            // The single banner row receives the whole collected banners list.
            bannerPagingViewHolder.setBanners(banners);

        } else if (getViewType(position) == VIEW_TYPE_PAID) {

            Placard item = getItem(position);
            PaidViewHolder paidViewHolder = (PaidViewHolder) viewHolderBase;

            // A paid row is selected in GOLD mode when its order is 3 or 4, and in SILVER mode
            // when it is 2 or 4; selected rows are never activated, and otherwise only order 49
            // activates a row. For example, order 4 is selected in both modes, while order 2 under
            // GOLD is neither selected nor activated.
            if (mSearchCriteria != null && (("GOLD".equals(mSearchCriteria.getMode()) && (item.getOrder() == 3 || item.getOrder() == 4)) || ("SILVER".equals(mSearchCriteria.getMode()) && (item.getOrder() == 2 || item.getOrder() == 4)))) {
                paidViewHolder.itemView.setSelected(true);
                paidViewHolder.itemView.setActivated(false);
            } else {
                paidViewHolder.itemView.setSelected(false);
                if (item.getOrder() == 49) {
                    paidViewHolder.itemView.setActivated(true);
                } else {
                    paidViewHolder.itemView.setActivated(false);
                }
            }

            ImageLoadController.load(getContext(), item.getPhoto(), R.drawable.default_placard, paidViewHolder.mImageView);
            paidViewHolder.mTxtName.setText(item.getNameK());

            UIUtil.setLeftDrawable(paidViewHolder.mTxtRate, item.getRateIcon());
            paidViewHolder.mTxtRate.setText(getContext().getString(R.string.format_yp_point, String.valueOf(item.getPointAvg()), item.getPointCnt()));

            // The address and the bonus rate share one slot and only one shows; INVISIBLE rather
            // than GONE keeps the slot's space either way. The address text is still set below,
            // even while hidden.
            if (!item.getJbonus().isJoin()) {
                paidViewHolder.mTxtAddress.setVisibility(View.VISIBLE);
                paidViewHolder.mTxtJBonus.setVisibility(View.INVISIBLE);
                paidViewHolder.mTxtJBonus.setText("");
            } else {
                paidViewHolder.mTxtAddress.setVisibility(View.INVISIBLE);
                paidViewHolder.mTxtJBonus.setVisibility(View.VISIBLE);
                paidViewHolder.mTxtJBonus.setText(getContext().getString(R.string.format_yp_jbonus_rate, item.getJbonus().getRate()));
            }

            paidViewHolder.mTxtAddress.setText(item.getShortAddress());

            paidViewHolder.mTxtSale.setVisibility(TextUtils.isEmpty(item.getSale()) ? View.GONE : View.VISIBLE);
            paidViewHolder.mTxtSale.setText(item.getSale());

            CurrentLocationController currentLocationController = CurrentLocationController.Companion.getInstance(getContext().getApplicationContext());

            // Without a valid current location, the distance shows the formatted string for 0
            // rather than being left blank.
            if (currentLocationController.hasValidLocation()) {
                float distance = CommonUtil.getDistance(item.getAddress().getLat(), item.getAddress().getLng(), currentLocationController.getCurrentLocation().getLatitude(), currentLocationController.getCurrentLocation().getLongitude());
                paidViewHolder.mTxtDistance.setText(CommonUtil.getDistanceString(distance));
            } else {
                paidViewHolder.mTxtDistance.setText(CommonUtil.getDistanceString(0F));
            }
        } else {
            final Placard item = getItem(position);

            NormalViewHolder normalViewHolder = (NormalViewHolder) viewHolderBase;
            normalViewHolder.mTxtName.setText(item.getNameK());
            normalViewHolder.mTxtSale.setVisibility(TextUtils.isEmpty(item.getSale()) ? View.GONE : View.VISIBLE);
            normalViewHolder.mTxtSale.setText(item.getSale());
            normalViewHolder.mTxtAddress.setText(item.getShortAddress());

            // Same address-or-bonus swap as the paid row, deciding by whether the placard has
            // joined the bonus.
            if (!item.getJbonus().isJoin()) {
                normalViewHolder.mTxtJBonus.setVisibility(View.INVISIBLE);
                normalViewHolder.mTxtAddress.setVisibility(View.VISIBLE);
            } else {
                normalViewHolder.mTxtJBonus.setVisibility(View.VISIBLE);
                normalViewHolder.mTxtAddress.setVisibility(View.INVISIBLE);
                normalViewHolder.mTxtJBonus.setText(getContext().getString(R.string.format_yp_jbonus_rate, item.getJbonus().getRate()));
            }

            CurrentLocationController currentLocationController = CurrentLocationController.Companion.getInstance(getContext().getApplicationContext());

            if (currentLocationController.hasValidLocation()) {
                float distance = CommonUtil.getDistance(item.getAddress().getLat(), item.getAddress().getLng(), currentLocationController.getCurrentLocation().getLatitude(), currentLocationController.getCurrentLocation().getLongitude());
                normalViewHolder.mTxtDistance.setText(CommonUtil.getDistanceString(distance));
            } else {
                normalViewHolder.mTxtDistance.setText(CommonUtil.getDistanceString(0F));
            }
        }
    }

    @Override
    protected int getViewType(int position) {
        // Header positions come first: with the top banner on, 0 is the ad and 1 is the banner
        // pager; without it, 0 is the banner pager.
        if (position < getHeaderViewCnt()) {
            if (position == 0 && mDisplayTopBanner){
                return VIEW_TYPE_DFP;
            }
            if ((!mDisplayTopBanner && position == 0) || (mDisplayTopBanner && position == 1)) {
                return VIEW_TYPE_BANNER;
            }

            return VIEW_TYPE_DFP;
        } else if (getItem(position).getOrder() > 0) {
            return VIEW_TYPE_PAID;
        } else {
            return VIEW_TYPE_NORMAL;
        }
    }

    @Override
    protected ViewHolderBase getViewHolder(ViewGroup parent, int viewType, View itemView) {

        switch (viewType) {
            case VIEW_TYPE_BANNER:
                return new BannerPagingViewHolder(this, itemView);
            case VIEW_TYPE_DFP:
                return new DFPViewHolder(this, itemView);
            case VIEW_TYPE_PAID:
                return new PaidViewHolder(this, itemView);
            default:
                return new NormalViewHolder(this, itemView);
        }
    }

    @Override
    protected int getViewLayout(int viewType) {

        if (viewType == VIEW_TYPE_BANNER) {
            // Banner rows use the generic list_item_recyclerview layout rather than a placard
            // layout.
            return R.layout.list_item_recyclerview;
        }
        if (viewType == VIEW_TYPE_DFP) {
            return R.layout.list_item_yp_placard_dfp;
        } else if (viewType == VIEW_TYPE_PAID) {
            return R.layout.list_item_yp_placard_paid;
        } else {
            return R.layout.list_item_yp_placard_normal;
        }
    }

    /**
     * Holder for rows without a photo, rating or call button; the tinted sale icon is attached
     * once here rather than on every bind.
     */
    public class NormalViewHolder extends ViewHolderBase {
        private AppCompatTextView mTxtName;
        private AppCompatTextView mTxtDistance;
        private AppCompatTextView mTxtAddress;
        private AppCompatTextView mTxtSale;
        private AppCompatTextView mTxtJBonus;


        public NormalViewHolder(RecyclerViewAdapterBase adapterBase, View view) {
            super(adapterBase, view);
            mTxtName = (AppCompatTextView) view.findViewById(R.id.txtName);
            mTxtAddress = (AppCompatTextView) view.findViewById(R.id.txtAddress);
            mTxtDistance = (AppCompatTextView) view.findViewById(R.id.txtDistance);
            mTxtSale = (AppCompatTextView) view.findViewById(R.id.txtSale);
            mTxtJBonus = (AppCompatTextView) view.findViewById(R.id.txtJBonus);

            Drawable saleIcon = UIUtil.getTintedDrawable(YPPlacardListAdapter.this.getContext(), R.drawable.ic_event, R.color.colorAccent);
            mTxtSale.setCompoundDrawablesWithIntrinsicBounds(saleIcon, null, null, null);

        }

    }


    /**
     * Holder for paid rows, which add a photo, a rating and a call button to the normal fields.
     */
    public class PaidViewHolder extends ViewHolderBase {
        private AppCompatTextView mTxtName;
        private AppCompatTextView mTxtRate;
        private AppCompatTextView mTxtDistance;
        private AppCompatTextView mTxtAddress;
        private AppCompatTextView mTxtSale;
        private AppCompatTextView mTxtJBonus;
        private ImageView mImageView;
        private ImageButton mCallButton;

        public PaidViewHolder(RecyclerViewAdapterBase adapterBase, View view) {
            super(adapterBase, view);

            mTxtName = (AppCompatTextView) view.findViewById(R.id.txtName);
            mTxtRate = (AppCompatTextView) view.findViewById(R.id.txtRate);
            mTxtAddress = (AppCompatTextView) view.findViewById(R.id.txtAddress);
            mTxtDistance = (AppCompatTextView) view.findViewById(R.id.txtDistance);
            mTxtSale = (AppCompatTextView) view.findViewById(R.id.txtSale);
            mTxtJBonus = (AppCompatTextView) view.findViewById(R.id.txtJBonus);

            mImageView = (ImageView) view.findViewById(R.id.picView);
            mCallButton = (ImageButton) view.findViewById(R.id.btnCall);

            Drawable saleIcon = UIUtil.getTintedDrawable(YPPlacardListAdapter.this.getContext(), R.drawable.ic_event, R.color.colorAccent);

            mTxtSale.setCompoundDrawablesWithIntrinsicBounds(saleIcon, null, null, null);

            // Registers the holder itself as the call button's listener;
            // YPPlacardListFragment.onItemClick tells that tap apart by the btnCall view id.
            mCallButton.setOnClickListener(this);

        }

    }

    /**
     * Holder for the ad header row, with item clicks and long clicks turned off.
     */
    public class DFPViewHolder extends ViewHolderBase {

        /**
         * Starts empty; bindDataAndViewHolder uses its child count to tell whether the ad was
         * already added.
         */
        LinearLayoutCompat mAdContainer;

        public DFPViewHolder(RecyclerViewAdapterBase adapterBase, View view) {
            super(adapterBase, view);

            mAdContainer = (LinearLayoutCompat) view.findViewById(R.id.adContainer);

        }

        @Override
        protected boolean isItemLongClickable() {
            return false;
        }

        @Override
        protected boolean isItemClickable() {
            return false;
        }
    }

}
