/*
 * Shows the recently viewed listings held by the YPRecentlyViewedStore singleton in a recycler
 * list and keeps the list in step with the store. When the content view is created, it fills the
 * adapter from the store's current list and registers itself as a listener. Each onUpdated clears
 * and refills the adapter, and shows the empty view when the list has no entries. A tap on the
 * call button opens the dialer and any other tap opens the listing detail. Each tap and each
 * activation is reported to analytics.
 */
package com.cydaza.android.feature.yp.recent;

import android.view.View;

import com.cydaza.android.R;
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase;
import com.cydaza.android.deprecated.base.fragment.BaseRecyclerViewFragment;
import com.cydaza.android.feature.yp.base.YPPlacardListAdapter;
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil;
import com.cydaza.android.foundation.util.NaviUtil;
import com.cydaza.android.model.yp.Placard;

import java.util.ArrayList;

public class YPRecentlyViewedListFragment extends BaseRecyclerViewFragment implements YPRecentlyViewedStore.OnRecentlyViewedChangeListener {

    public static YPRecentlyViewedListFragment newInstance(){
        return new YPRecentlyViewedListFragment();
    }

    @Override
    protected RecyclerViewAdapterBase onCreateAdapter() {
        return new YPPlacardListAdapter(getContext(),null, false);
    }

    @Override
    protected void onContentViewCreated() {
        super.onContentViewCreated();
        ArrayList<Placard> list = YPRecentlyViewedStore.getInstance().getList();
        // Paired with removeListener in onDestroyView, because the store keeps this fragment in
        // its listener list until then.
        YPRecentlyViewedStore.getInstance().addListener(this);
        if(list.size()>0){
            getAdapter().addAll(list, true);
            showContentView();
        }else{
            showEmptyView();
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before super so the store stops calling back into a view being torn down.
        YPRecentlyViewedStore.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onUpdated(ArrayList<Placard> list) {
        // The store always passes its whole list, not a change set, so the adapter is emptied
        // first. Without this, every update would append duplicates.
        getAdapter().clear();
        if(list.size()>0){
            getAdapter().addAll(list, true);
            showContentView();
        }else{
            showEmptyView();
        }
    }

    @Override
    protected String onSetEmptyMessage() {
        return getString(R.string.empty_list_default);
    }

    @Override
    protected int onGetContainerLayout() {
        return R.layout.fragment_base;
    }

    @Override
    public void onItemClick(View view, int position, boolean longClick) {
        // Positions follow the store's order, which is newest first.
        Placard item = ((Placard)getAdapter().getItem(position));
        if(view.getId()==R.id.btnCall){
            NaviUtil.openDial(getContext(), item.getPhone());
        }else {
            NaviUtil.showListingDetail(getContext(), item);
        }
        // The event label is the listing's getNameK value, sent for both kinds of tap.
        GoogleAnalyticsUtil.INSTANCE.sendEvent("/yp/recentlyViewed", "click", item.getNameK());
    }

    @Override
    protected void onBecomeActive() {
        super.onBecomeActive();
        GoogleAnalyticsUtil.INSTANCE.sendPageView(getActivity(), "/yp/recentlyViewed");
    }
}
