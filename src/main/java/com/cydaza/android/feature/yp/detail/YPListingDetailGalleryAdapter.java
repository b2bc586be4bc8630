/*
 * Pages a listing's photos in a ViewPager, with one inflated page per photo showing its caption
 * and thumbnail. setItems copies the given list and notifies the pager. Because getItemPosition
 * answers POSITION_NONE, every existing page is rebuilt after each change. Tapping a page opens
 * the full photo gallery at that page's index over the same list.
 */
package com.cydaza.android.feature.yp.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;

import com.cydaza.android.R;
import com.cydaza.android.deprecated.ImageLoadController;
import com.cydaza.android.feature.home.HomeActivity;
import com.cydaza.android.foundation.util.NaviUtil;
import com.cydaza.android.model.yp.Photo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class YPListingDetailGalleryAdapter extends PagerAdapter {

    /**
     * Held weakly so the adapter does not keep the context alive; get() returns null once the
     * context has been collected.
     */
    WeakReference<Context> mContextRef;
    LayoutInflater mInflater;
    ArrayList<Photo> mItems;

    public YPListingDetailGalleryAdapter(Context context) {
        mContextRef = new WeakReference<Context>(context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItems = new ArrayList<Photo>();
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not show until
     * setItems is called again.
     */
    public void setItems(ArrayList<Photo> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Inflated with no parent and added to the container by hand. The view itself is the page
        // key, which isViewFromObject matches and destroyItem removes.
        View v = mInflater.inflate(R.layout.list_item_listing_detail_photo_item, null);
        container.addView(v);

        final Photo item = mItems.get(position);
        ImageView picView = (ImageView) v.findViewById(R.id.picView);

        AppCompatTextView caption = v.findViewById(R.id.txtDesc);
        caption.setText(item.getDesc());

        ImageLoadController.loadInside(mContextRef.get(), item.getThumb(), picView);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be a HomeActivity for this cast to succeed.
                NaviUtil.showPhotoGallery((HomeActivity)mContextRef.get(), mItems, position);
            }
        });

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object o) {
        container.removeView((View) o);
    }

    @Override
    public int getItemPosition(Object o) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
