/*
 * Full-screen photo gallery that pages through a list of photos passed in its arguments, with
 * previous/next buttons, a "current/total" counter and a delete button shown only to the photo's
 * uploader. newInstance stores the list and start position, onCreate reads them, and
 * onContentViewCreated binds the views and hands the adapter the same list object. Every page
 * change runs updatePageUI. Delete asks for confirmation, then YPPhotoDeleteController reports
 * back through the three callback methods; a success removes the photo from the shared list and
 * either returns to the first page or leaves the screen when none remain.
 */
package com.cydaza.android.foundation.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydaza.android.R;
import com.cydaza.android.deprecated.ImageLoadController;
import com.cydaza.android.deprecated.base.fragment.BaseToolbarFragment;
import com.cydaza.android.feature.login.SessionManager;
import com.cydaza.android.feature.yp.detail.YPPhotoChangeNotifyController;
import com.cydaza.android.feature.yp.detail.YPPhotoDeleteController;
import com.cydaza.android.foundation.util.CommonUtil;
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil;
import com.cydaza.android.foundation.util.LogUtil;
import com.cydaza.android.model.yp.Photo;
import com.cydaza.android.model.yp.PhotoDelete;

import java.util.ArrayList;

public class PhotoZoomFragment extends BaseToolbarFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, YPPhotoDeleteController.OnPhotoDeleteCallback {

    private static final String PARAM_POSITION = "POSITION";
    public static final String PARAM_LIST = "list";

    private ViewPager mViewPager;
    private ArrayList<Photo> mList;
    /**
     * Read once in onCreate and applied only when the content view is first built; later page
     * changes do not update it.
     */
    private int mInitPosition;
    private ViewPagerAdapter mPagerAdapter;

    private AppCompatImageButton mBtnNext, mBtnPrev, mBtnDelete;
    private AppCompatTextView mTxtPage;

    public static PhotoZoomFragment newInstance(ArrayList<Photo> photoArrayList, int position) {
        PhotoZoomFragment fragment = new PhotoZoomFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(PARAM_LIST, photoArrayList);
        args.putInt(PARAM_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = getArguments().getParcelableArrayList(PARAM_LIST);
        mInitPosition = getArguments().getInt(PARAM_POSITION);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Null until onContentViewCreated runs. Because the adapter returns POSITION_NONE, this
        // re-inflates every page for the new configuration.
        if (mPagerAdapter != null)
            mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected String onSetTitle() {
        return getString(R.string.title_gallery);
    }

    @Override
    protected void onContentViewCreated() {
        super.onContentViewCreated();
        mViewPager = (ViewPager) getView().findViewById(R.id.viewPager);
        mBtnNext = (AppCompatImageButton) getView().findViewById(R.id.btnNext);
        mBtnPrev = (AppCompatImageButton) getView().findViewById(R.id.btnPrev);
        mBtnDelete = (AppCompatImageButton) getView().findViewById(R.id.btnDelete);
        mTxtPage = (AppCompatTextView) getView().findViewById(R.id.txtPage);
        mViewPager.addOnPageChangeListener(this);
        mBtnNext.setOnClickListener(this);
        mBtnPrev.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        // The adapter keeps a reference to mList rather than a copy, so removals made through
        // getItems change mList too.
        mPagerAdapter = new ViewPagerAdapter();
        mPagerAdapter.setItems(mList);
        mViewPager.setAdapter(mPagerAdapter);
        // The adapter must be set before setCurrentItem, and updatePageUI is called directly so
        // the counter and buttons match the start page without relying on a page-change callback.
        mViewPager.setCurrentItem(mInitPosition);
        updatePageUI(mInitPosition);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNext:
                // updatePageUI hides each arrow at its end of the list, and ViewPager clamps an
                // out-of-range index, so these steps stay within the list.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                break;
            case R.id.btnPrev:
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                break;
            case R.id.btnDelete:
                deletePhoto(mViewPager.getCurrentItem());
                break;
        }
    }

    private void updatePageUI(int positon) {
        // Shows a one-based counter: position 2 of 3 photos gives "3/3", and the checks below then
        // hide next and show prev.
        mTxtPage.setText((positon + 1) + "/" + mPagerAdapter.getCount());

        if (mPagerAdapter.getCount() > 1) {
            if (positon == mPagerAdapter.getCount() - 1) {
                mBtnNext.setVisibility(View.GONE);
            } else {
                mBtnNext.setVisibility(View.VISIBLE);
            }

            if (positon == 0) {
                mBtnPrev.setVisibility(View.GONE);
            } else {
                mBtnPrev.setVisibility(View.VISIBLE);
            }
        } else {
            // With zero or one photo, neither arrow is shown.
            mBtnPrev.setVisibility(View.GONE);
            mBtnNext.setVisibility(View.GONE);
        }

        // Only the uploader of the photo may delete it
        if (SessionManager.getInstance().isActive()) {
            Photo photo = mPagerAdapter.getItem(positon);
            if (SessionManager.getInstance().getSession().getId().equals(photo.getUserId())) {
                mBtnDelete.setVisibility(View.VISIBLE);
            } else {
                mBtnDelete.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updatePageUI(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void deletePhoto(final int position) {
        // The position is captured when the button is pressed, and the photo is looked up only
        // after the user confirms.
        CommonUtil.showConfirmDialog(getContext(), getString(R.string.dialog_title_photo_delete), getString(R.string.dialog_message_photo_delete), new CommonUtil.ConfirmDialogResultListener() {
            @Override
            public void onClick(boolean ok) {
                if (ok) {
                    YPPhotoDeleteController.newInstance(mPagerAdapter.getItem(position), PhotoZoomFragment.this).start();
                }
            }
        });
    }

    @Override
    public void onPhotoDeleteFailed(String body) {
        // The callback can arrive after the fragment is detached, when getContext and the content
        // view are no longer usable, so it returns early.
        if (!isAdded()) return;
        showContentView();
        Toast.makeText(getContext(), body, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPhotoDeleting() {
        showLoadingView();
    }

    @Override
    public void onPhotoDeleteSuccess(PhotoDelete photoDelete) {
        // Sent before the isAdded check, so other listeners learn of the deletion even when this
        // fragment is gone.
        YPPhotoChangeNotifyController.getInstance().notifyChanged(YPPhotoChangeNotifyController.PhotoAction.DELETE);
        if (!isAdded()) return;
        // Finds the deleted photo by id in the shared list; the break right after remove ends the
        // loop before the iterator is used again on the modified list.
        for (Photo photo : mPagerAdapter.getItems()) {
            if (photo.getIdx() == photoDelete.getPhotoId()) {
                mPagerAdapter.getItems().remove(photo);
                mPagerAdapter.notifyDataSetChanged();
                if (mPagerAdapter.getCount() > 0) {
                    // After a removal the pager always restarts at the first photo: deleting the
                    // second of three shows "1/2".
                    mViewPager.setCurrentItem(0);
                    updatePageUI(0);
                } else {
                    // Removing the last photo leaves the screen through the activity's back
                    // handling.
                    getActivity().onBackPressed();
                }
                break;
            }
        }
        // Runs on both branches, replacing the loading view shown by onPhotoDeleting.
        showContentView();
    }

    @Override
    protected void onBecomeActive() {
        super.onBecomeActive();
        GoogleAnalyticsUtil.INSTANCE.sendPageView(getActivity(),"/yp/photozoom");
    }

    @Override
    protected int onGetContentLayout() {
        return R.layout.fragment_photo_zoom;
    }

    /**
     * Pager adapter whose pages are plain inflated views: instantiateItem returns the view itself
     * as the page key, isViewFromObject matches it by identity and destroyItem removes it from the
     * container.
     */
    public static class ViewPagerAdapter extends PagerAdapter {
        ArrayList<Photo> mItems = new ArrayList<>();

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        // Forces every page to be rebuilt on notifyDataSetChanged
        @Override public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(container.getContext(), R.layout.list_item_photo_zoom, null);
            container.addView(view);
            LogUtil.log(mItems.get(position).getUrl());
            ImageView picView = (ImageView) view.findViewById(R.id.picView);
            AppCompatTextView txtDesc = (AppCompatTextView) view.findViewById(R.id.txtDesc);
            // Each page loads its image through ImageLoadController and shows the photo's
            // description under it.
            ImageLoadController.loadInside(container.getContext(), mItems.get(position).getUrl(), picView);
            txtDesc.setText(mItems.get(position).getDesc());
            return view;
        }

        /**
         * Stores the caller's list as is and refreshes the pages.
         */
        public void setItems(ArrayList<Photo> items) {
            mItems = items;
            notifyDataSetChanged();
        }

        public Photo getItem(int position) {
            return mItems.get(position);
        }

        public ArrayList<Photo> getItems() {
            return mItems;
        }
    }
}
