/*
 * Root fragment of the home stack. It shows a recycler list of sections built from the current
 * city's menu response. Its custom toolbar carries the branch name, buttons that open the drawer,
 * and the badge. The city is read at creation and replaced on city-change events. Menus load only
 * when a city exists; otherwise a location-check fragment is pushed. The fragment registers with
 * the city and badge controllers when its content view is created and unregisters in
 * onDestroyView. A RefreshController decides whether coming back to the screen triggers a reload.
 */
package com.cydaza.android.feature.home;

import android.Manifest;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.cydaza.android.R;
import com.cydaza.android.deprecated.BaseHttpController;
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase;
import com.cydaza.android.deprecated.base.fragment.BaseRecyclerViewFragment;
import com.cydaza.android.deprecated.base.recyclerview.decoration.BaseSpaceItemDecoration;
import com.cydaza.android.feature.home.section.HomeAdapter;
import com.cydaza.android.feature.login.LocationCheckFragment;
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil;
import com.cydaza.android.foundation.util.NaviUtil;
import com.cydaza.android.foundation.util.UIUtil;
import com.cydaza.android.model.City;
import com.cydaza.android.model.home.HomeMenuResponse;

public class HomeFragment extends BaseRecyclerViewFragment implements
        BaseHttpController.OnHttpAsyncListener<HomeMenuResponse>,
        NearbyCityController.OnCityChangeListener, BadgeController.OnBadgeCountChangeListener {
    private RefreshController mRefreshController;
    /**
     * 10 * 60 * 1000 = 600000 ms, which is ten minutes between reloads.
     */
    private static final long REFRESH_INTERVAL = 10 * 60 * 1000;
    private HomeMenuLoader mDataLoader;
    private City mCity;
    private AppCompatTextView mBadgeView;
    private AppCompatButton mBranchButton;
    private AppCompatImageButton mBtnNotification;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null when no city has been chosen yet. load, onSetTitle and the banner methods
        // all guard against that.
        mCity = NearbyCityController.getInstance().getCurrentCity();
    }

    @Override
    protected RecyclerViewAdapterBase onCreateAdapter() {
        return new HomeAdapter(getContext());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (getRecyclerView() != null) {
            // Rebinds every item so section layouts update to the new configuration.
            getRecyclerView().getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View sharedView, int position, boolean longClick) {

    }

    @Override
    protected String[] onGetPermissions() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    @Override
    protected void onContentViewCreated() {
        super.onContentViewCreated();

        getRecyclerView().setBackgroundColor(UIUtil.getColorFromResource(R.color.gray_background));

        getRecyclerView().addItemDecoration(new BaseSpaceItemDecoration());

        // Created here, so an onBecomeActive that runs before the content view exists skips the
        // refresh check through the null guard.
        mRefreshController = new RefreshController(REFRESH_INTERVAL);

        NearbyCityController.getInstance().addOnChangeListener(this);

        // The stored count is shown before registering, so the badge is correct even if no change
        // event ever comes.
        setBadgeCount(BadgeController.getInstance().getBadgeCount());
        BadgeController.getInstance().setOnChangeListener(this);

        if (NearbyCityController.getInstance().hasCurrentCity()) {
            load();
        } else {
            // Without a current city nothing is loaded here; the location-check screen is pushed
            // on top instead.
            getSupportActivity().setContentFragment(new LocationCheckFragment(), "locationcheck");
        }

        // Uses the ad-manager id, which matches onGetBottomBannerAdManagerId for the same city.
        if (mCity != null) {
            getSupportActivity().setBottomAD(mCity.getAdManagerUnitId(), true);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters from both controllers, so events after the view is gone no longer reach this
        // fragment.
        NearbyCityController.getInstance().removeListener(this);
        BadgeController.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    protected String onSetTitle() {
        if (mCity != null) {
            return mCity.getName();
        } else {
            return "";
        }
    }

    @Override
    protected void onBecomeActive() {
        super.onBecomeActive();
        // google analytics
        GoogleAnalyticsUtil.INSTANCE.sendPageView(getActivity(), "/home");

        // Reloads on reactivation only when the controller says the interval has passed since the
        // last checkIn.
        if (mRefreshController != null && mRefreshController.needsRefresh()) {
            load();
        }
    }

    @Override
    protected View onSetCustomToolbarLayout() {
        View actionBarView = View.inflate(getContext(), R.layout.toolbar_home, null);

        mBtnNotification = actionBarView.findViewById(R.id.btnNotification);
        mBadgeView = actionBarView.findViewById(R.id.txtToobarBadge);
        mBranchButton = actionBarView.findViewById(R.id.buttonBranch);

        View btnNavigator = actionBarView.findViewById(R.id.btnNavigator);
        btnNavigator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).openLeftDrawer();
            }
        });
        mBtnNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NaviUtil.showNotification((HomeActivity) getActivity());
            }
        });
        mBranchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).openLeftDrawer();
            }
        });
        return actionBarView;
    }

    /**
     * Returns silently without a city. Each call creates a new loader for the current city code.
     */
    private void load() {
        if (mCity == null) {
            return;
        }

        // Relies on the toolbar from onSetCustomToolbarLayout already existing.
        mBranchButton.setText(mCity.getBranch());

        mDataLoader = HomeMenuLoader.newInstance(mCity.getCode());
        mDataLoader.start(this);
    }

    @Override
    protected boolean useDefaultDivider() {
        return false;
    }

    @Override
    public void onLoading() {
        // isAdded guards each callback, because the HTTP result can arrive after the fragment is
        // detached.
        if (isAdded()) {
            showLoadingView();
        }
    }

    @Override
    public void onSuccess(HomeMenuResponse response) {
        if (!isAdded()) {
            return;
        }

        // The layout manager is reset and the adapter cleared before filling, so a reload replaces
        // the sections instead of appending to them.
        getRecyclerView().setLayoutManager(onCreateLayoutManager());
        getAdapter().clearAll();
        // A NullPointerException stops filling at whichever setter hit it. Later sections stay
        // empty, but the content is still shown and the refresh time recorded.
        try {
            // 순서 정렬을 해야 함.
            ((HomeAdapter) getAdapter()).setMenuSequence(response.getPayload().getMenuSequence());

            // 모든 지사가 지역 뉴스가 있는 것은 아님.
            if (mCity.isHasNews()) {
                ((HomeAdapter) getAdapter()).setNews(response.getPayload().getNewsList());
            }

            ((HomeAdapter) getAdapter()).setTopNews(response.getPayload().getTopNewsList());
            ((HomeAdapter) getAdapter()).setPlusNewsList(response.getPayload().getPlusNewsList());
            ((HomeAdapter) getAdapter()).setAskList(response.getPayload().getAskList());
            ((HomeAdapter) getAdapter()).setTtalkList(response.getPayload().getTtalkList());
            ((HomeAdapter) getAdapter()).setMarketList(response.getPayload().getMarketList());
            ((HomeAdapter) getAdapter()).setHomeLink1(response.getPayload().getHomeLink1());
            ((HomeAdapter) getAdapter()).setHomeLink2(response.getPayload().getHomeLink2());
            ((HomeAdapter) getAdapter()).setHomeLink3(response.getPayload().getHomeLink3());
            ((HomeAdapter) getAdapter()).setCardNewsList(response.getPayload().getCardNewsList());
            ((HomeAdapter) getAdapter()).setHotDealList(response.getPayload().getHotdealList());
            ((HomeAdapter) getAdapter()).setKtownList(response.getPayload().getKtownList());
            ((HomeAdapter) getAdapter()).setHomeAd1(response.getPayload().getHomeAd1());
            ((HomeAdapter) getAdapter()).setHomeAd2(response.getPayload().getHomeAd2());
            ((HomeAdapter) getAdapter()).setHomeAd3(response.getPayload().getHomeAd3());
            ((HomeAdapter) getAdapter()).setHomeAd4(response.getPayload().getHomeAd4());
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

        getAdapter().notifyDataSetChanged();
        showContentView();

        // Reached only on success, so a failed load does not record a refresh time.
        mRefreshController.checkIn();
    }

    @Override
    public void onFailed() {
        if (isAdded()) {
            showNetworkErrorView();
        }
    }

    @Override
    protected void onRetryClicked() {
        if (isAdded()) {
            load();
        }
    }

    @Override
    public void onCityChanged(City currentCity) {
        // Replaces the city, reloads its menu, and switches the bottom banner to the new city's
        // ad-manager unit.
        mCity = currentCity;
        load();

        getSupportActivity().setBottomAD(mCity.getAdManagerUnitId(), true);
    }

    @Override
    public void onBadgeChanged(int count) {
        // Badge events can come while the fragment is detached; those are dropped.
        if (isAdded()) {
            setBadgeCount(count);
        }
    }

    @Override
    public boolean hasBottomBanner() {
        // Tied to the city, so a fragment without a city asks the activity to hide the banner.
        return mCity != null;
    }

    @Override
    public String onGetBottomBannerAdManagerId() {
        if (mCity != null) {
            return mCity.getAdManagerUnitId();
        } else {
            return null;
        }
    }

    private void setBadgeCount(int count) {
        // Zero or a negative count hides the badge. A count of 3 shows the text "3".
        mBadgeView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        mBadgeView.setText(count + "");
    }
}
