/*
 * Feeds a ViewPager with news pages, each showing a photo and a title. setItems replaces the list
 * and calls notifyDataSetChanged. Because getItemPosition reports every page as stale, each
 * refresh makes the pager destroy and rebuild all visible pages from the new list. Tapping a page
 * logs an event carrying the news title and opens its link in the news view.
 */
package com.cydaza.android.feature.home.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.cydaza.android.R;
import com.cydaza.android.deprecated.ImageLoadController;
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil;
import com.cydaza.android.foundation.util.NaviUtil;
import com.cydaza.android.model.home.HomeMenu;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HomeNewsViewPagerAdapter extends PagerAdapter {

    private LayoutInflater mInflater;
    /**
     * Held weakly so the adapter does not keep the Context alive. Once the Context is collected,
     * get() returns null.
     */
    private WeakReference<Context> mContextRef;

    private ArrayList<HomeMenu.News> mItems;

    public HomeNewsViewPagerAdapter(Context context) {
        mContextRef = new WeakReference<>(context);
        mInflater = (LayoutInflater) mContextRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItems = new ArrayList<>();
    }

    /**
     * Copies the given items into the adapter's own list rather than keeping the caller's list.
     * Passing null makes addAll throw.
     */
    public void setItems(ArrayList<HomeMenu.News> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so a plain identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without a parent and then added to the container by hand. The pager
        // expects instantiateItem to do that adding.
        View itemView = mInflater.inflate(R.layout.list_item_home_news_viewpager_item, null);
        container.addView(itemView);

        final HomeMenu.News item = mItems.get(position);

        ImageView picView = itemView.findViewById(R.id.picView);
        TextView textLine1 = itemView.findViewById(R.id.txtLine1);

        // The photo is loaded into picView through the weakly held Context.
        ImageLoadController.load(mContextRef.get(), item.getPhoto(), picView);
        textLine1.setText(item.getTitle());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoogleAnalyticsUtil.INSTANCE.sendEvent("/home/news", "click", item.getTitle());
                NaviUtil.showNews(mContextRef.get(), item.getLink());
            }
        });

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem returned as this page's key.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, which forces the full rebuild after
        // setItems.
        return POSITION_NONE;
    }
}
