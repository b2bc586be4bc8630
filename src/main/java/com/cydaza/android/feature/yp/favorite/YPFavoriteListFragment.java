/*
 * Lists the user's favorite placards taken from YPFavoriteStore and redraws the whole list
 * whenever the store reports a change. The fragment registers with the store in onViewCreated and
 * unregisters in onDestroyView. The store keeps its listeners strongly, so this pairing keeps a
 * destroyed view from being held or called. Tapping the call button dials the placard's phone. Any
 * other tap records the placard as recently viewed and opens its detail screen. Both kinds of tap,
 * and each time the screen becomes active, are logged to analytics.
 */
package com.cydaza.android.feature.yp.favorite;

import android.os.Bundle;
import android.view.View;

import com.cydaza.android.R;
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase;
import com.cydaza.android.deprecated.base.fragment.BaseRecyclerViewFragment;
import com.cydaza.android.feature.yp.base.YPPlacardListAdapter;
import com.cydaza.android.feature.yp.recent.YPRecentlyViewedStore;
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil;
import com.cydaza.android.foundation.util.NaviUtil;
import com.cydaza.android.model.yp.Placard;

import java.util.ArrayList;

public class YPFavoriteListFragment extends BaseRecyclerViewFragment implements YPFavoriteStore.OnFavoriteListChangeListener {

    public static YPFavoriteListFragment newInstance() {
        return new YPFavoriteListFragment();
    }

    @Override
    protected int onGetContainerLayout() {
        return R.layout.fragment_base;
    }

    @Override
    protected RecyclerViewAdapterBase onCreateAdapter() {
        // The adapter starts with no items. onContentViewCreated fills it from the store.
        return new YPPlacardListAdapter(getContext(), null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must stay paired with the removal in onDestroyView. Without that removal the store would
        // keep calling into this fragment after its view is gone.
        YPFavoriteStore.getInstance().addListener(this);
    }

    @Override
    protected void onContentViewCreated() {
        super.onContentViewCreated();
        // getList returns the store's own list, so this shows the current favorites without
        // copying them.
        ArrayList<Placard> list = YPFavoriteStore.getInstance().getList();
        if(list.size() > 0) {
            getAdapter().addAll(list, true);
            showContentView();
        } else {
            showEmptyView();
        }
    }

    @Override
    public void onDestroyView() {
        YPFavoriteStore.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onFavoriteUpdated(ArrayList<Placard> list) {
        // The callback always delivers the full list, so the old rows are cleared first; otherwise
        // every update would append duplicates.
        getAdapter().clear();
        if(list.size() > 0) {
            getAdapter().addAll(list, true);
            showContentView();
        } else {
            showEmptyView();
        }
    }

    @Override
    protected String onSetEmptyMessage() {
        return getString(R.string.empty_list_default);
    }

    @Override
    public void onItemClick(View view, int position, boolean isSelected) {
        Placard placard = (Placard) getAdapter().getItem(position);
        // The call button shares the item click path and is told apart by the id of the clicked
        // view.
        if(view.getId() == R.id.btnCall) {
            NaviUtil.openDial(getContext(), placard.getPhone());
        } else {
            // The placard is recorded as recently viewed before navigating, so it already appears
            // there when the detail opens.
            YPRecentlyViewedStore.getInstance().add(placard);
            NaviUtil.showListingDetail(getContext(), placard);
        }

        // Logged for both the dial and the detail branch, labelled with the placard's getNameK
        // value.
        GoogleAnalyticsUtil.INSTANCE.sendEvent("/yp/favoriteList", "click", placard.getNameK());
    }

    @Override
    protected void onBecomeActive() {
        super.onBecomeActive();

        GoogleAnalyticsUtil.INSTANCE.sendPageView(getActivity(), "/yp/favoriteList");
    }
}
