/*
 * Hosts the home screen: a left drawer, a fragment stack, and a container for a bottom banner that
 * the current content fragment asks for. onCreate starts a version check, whose result comes back
 * through onSuccess. It also passes the launch intent through onNewIntent, so push extras are
 * handled on a cold start too. onStart and onStop register and unregister one location callback
 * and start and stop location updates. A location update leads to a token status check. Banner
 * state lives in mAdView, mPublisherAdView and mCurrentADUnitId. Only setBottomAD and hideBottomAD
 * create or destroy those views; the other lifecycle methods just forward resume and pause to
 * them.
 */
package com.cydaza.android.feature.home;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.cydaza.android.R;
import com.cydaza.android.deprecated.BaseHttpController;
import com.cydaza.android.deprecated.base.fragment.BaseFragment;
import com.cydaza.android.feature.location.CurrentLocationController;
import com.cydaza.android.feature.location.LocationResultCallback;
import com.cydaza.android.feature.messaging.GcmTokenController;
import com.cydaza.android.feature.search.OnSearchFilterChangeListener;
import com.cydaza.android.feature.yp.favorite.YPFavoriteStore;
import com.cydaza.android.feature.yp.recent.YPRecentlyViewedStore;
import com.cydaza.android.foundation.activity.BaseActivity;
import com.cydaza.android.foundation.util.CommonUtil;
import com.cydaza.android.foundation.util.LogUtil;
import com.cydaza.android.foundation.util.NaviUtil;
import com.cydaza.android.foundation.util.SystemUtil;
import com.cydaza.android.model.City;
import com.cydaza.android.model.VersionResponse;
import com.cydaza.android.model.yp.SearchCriteria;

public class HomeActivity extends BaseActivity
        implements BaseHttpController.OnHttpAsyncListener<VersionResponse>, OnSearchFilterChangeListener {
    /**
     * Request code passed with the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private DrawerLayout mDrawerLayout;
    private HomeFragmentStackFragment mStackFragment;
    private LinearLayout mAdContainer;
    private AdView mAdView;
    private AdManagerAdView mPublisherAdView;
    /**
     * Unit id of the banner now shown. setBottomAD compares against it to avoid reloading the same
     * ad.
     */
    private String mCurrentADUnitId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        mDrawerLayout = findViewById(R.id.drawerLayout);
        // The cast expects the fragment in R.id.fragmentHolder to be a HomeFragmentStackFragment.
        mStackFragment = (HomeFragmentStackFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
        mAdContainer = findViewById(R.id.adContainer);
        // This activity is the listener, so the server's version number arrives in onSuccess.
        VersionCheckController.getInstance().start(this);

        // Called directly so that push extras in the launch intent take the same path as an intent
        // delivered to a running activity.
        onNewIntent(this.getIntent());
    }

    /**
     * Kept in a field so the same instance can be added in onStart and removed in onStop.
     */
    private LocationResultCallback locationCallback = new LocationResultCallback() {

        @Override
        public void onLocationUpdated(CurrentLocationController lc, Location currentLocation) {
            super.onLocationUpdated(lc, currentLocation);

            // Each location update triggers a token status check.
            GcmTokenController.getInstance().checkStatus();
        }

        @Override
        public void onProviderDisabled() {
            // isAlive stops a dialog from being shown on an activity that is going away.
            if (isAlive()) {
                CommonUtil.showConfirmDialog(HomeActivity.this, getString(R.string.dialog_title_enable_location), getString(R.string.dialog_message_enable_location), new CommonUtil.ConfirmDialogResultListener() {
                    @Override
                    public void onClick(boolean isPositiveClicked) {
                        if (isPositiveClicked) {
                            // Sends the user to the system location settings only if they confirm.
                            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            startActivity(intent);
                        }
                    }
                });
            }
        }

        @Override
        public void onNoLocation() {
            if (isAlive()) {
                Toast.makeText(HomeActivity.this, R.string.msg_location_found_failed, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();

        // The listener is added before start, so a result delivered during start already reaches
        // the callback.
        CurrentLocationController.Companion.getInstance(getApplication()).addListener(locationCallback);
        CurrentLocationController.Companion.getInstance(getApplication()).start();

        // When a city is already known, the token status is checked without waiting for a location
        // fix.
        if (NearbyCityController.getInstance().hasCurrentCity()) {
            GcmTokenController.getInstance().checkStatus();
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the status-bar notification with id 0 each time the home screen comes to the
        // front.
        notificationManager.cancel(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // At most one of the two banner views is non-null, because setBottomAD always clears both
        // before creating one.
        if (mAdView != null) {
            mAdView.resume();
        }

        if (mPublisherAdView != null) {
            mPublisherAdView.resume();
        }

        LogUtil.log("adView:onResume");

        // The splash banner is shown only after a city is known.
        if (NearbyCityController.getInstance().hasCurrentCity()) {
            LogUtil.log("adView:hasCity");
            SplashBannerController.getInstance().showIfAvailable(this, getString(R.string.splash_ad_unit_id_admanager));
        } else {
            LogUtil.log("adView:noCity");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mAdView != null) {
            mAdView.pause();
        }

        if (mPublisherAdView != null) {
            mPublisherAdView.pause();
        }
    }

    @Override
    protected void onStop() {
        // Both stores are written out on every stop, before location updates end.
        YPRecentlyViewedStore.getInstance().save();
        YPFavoriteStore.getInstance().save();

        // Mirrors onStart: first remove the callback, then stop updates.
        CurrentLocationController.Companion.getInstance(getApplication()).removeListener(locationCallback);
        CurrentLocationController.Companion.getInstance(getApplication()).stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Destroys any banner view before the activity is torn down.
        hideBottomAD();
        super.onDestroy();
    }

    /**
     * Checks whether Google Play services are available, showing a resolution dialog if possible.
     */
    private boolean checkPlayServices() {
        // Any result other than SUCCESS returns false. A resolvable error shows a dialog; an
        // unresolvable one finishes the activity.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("MyErr", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * If adding throws IllegalStateException, checkBottomBanner is skipped, the banner stays as it
     * was, and the exception is only printed.
     */
    public void setContentFragment(BaseFragment baseFragment, String tag) {
        try {
            mStackFragment.addContentFragment(baseFragment, tag);
            checkBottomBanner(baseFragment);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The plain ad id wins. The ad-manager id is used only when the plain id is null. If that id
     * is null too, setBottomAD hides the banner; a fragment without a banner also hides it.
     */
    public void checkBottomBanner(BaseFragment baseFragment) {
        if (baseFragment.hasBottomBanner()) {
            if (baseFragment.onGetBottomBannerId() != null) {
                setBottomAD(baseFragment.onGetBottomBannerId(), false);
            } else {
                setBottomAD(baseFragment.onGetBottomBannerAdManagerId(), true);
            }
        } else {
            hideBottomAD();
        }
    }

    public void closeCurrentFragment() {
        mStackFragment.closeCurrentFragment();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise it pops the stack's child back stack. The
        // activity's default back runs only when there is nothing left to pop. An
        // IllegalStateException makes the press do nothing.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            closeLeftDrawer();
        } else {
            try {
                if (mStackFragment.getChildFragmentManager().popBackStackImmediate()) {
                    hideKeyboard();
                } else {
                    super.onBackPressed();
                }
            } catch (IllegalStateException e) {
            }
        }
    }

    public void openLeftDrawer() {
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    public void closeLeftDrawer() {
        mDrawerLayout.closeDrawer(Gravity.LEFT);
    }

    @Override
    public void onSuccess(VersionResponse response) {
        if (!isAlive()) {
            return;
        }

        // Only a strictly newer server version prompts. For example, server 42 against installed
        // 41 shows the dialog, while 41 against 41 does not.
        if (response.getPayload().getVersion() > SystemUtil.getVersionNumber(HomeActivity.this)) {
            CommonUtil.showConfirmDialog(HomeActivity.this, getString(R.string.dialog_title_info), getString(R.string.dialog_message_new_version), new CommonUtil.ConfirmDialogResultListener() {
                @Override
                public void onClick(boolean isPositiveClicked) {
                    if (isPositiveClicked) {
                        NaviUtil.openGooglePlay(HomeActivity.this);
                    }
                }
            });
        }
    }

    @Override
    public void onFailed() {
        // do nothing
    }

    @Override
    public void onLoading() {
        // do nothing
    }

    /**
     * A null id hides the banner. An id equal to the shown one does nothing, so the loaded ad is
     * kept. An empty id falls back to the current city's unit id of the requested kind.
     */
    public void setBottomAD(String adUnitId, boolean adManager) {
        if (adUnitId == null) {
            hideBottomAD();
            return;
        } else if (adUnitId.equals(mCurrentADUnitId) && mAdContainer.getVisibility() == View.VISIBLE) {
            return;
        }

        // Example: an empty id with adManager true takes the current city's ad-manager unit id;
        // with adManager false it takes the city's plain unit id.
        if (!TextUtils.isEmpty(adUnitId)) {
            mCurrentADUnitId = adUnitId;
        } else {
            City currentCity = NearbyCityController.getInstance().getCurrentCity();
            mCurrentADUnitId = adManager ? currentCity.getAdManagerUnitId() : currentCity.getAdUnitId();
        }
        // Runs after mCurrentADUnitId is set. It destroys the old view and empties the container,
        // but it also sets the container to GONE, which is why the next step makes it visible
        // again.
        hideBottomAD();

        mAdContainer.setVisibility(View.VISIBLE);

        // Both kinds use AdSize.BANNER and a default request. They differ only in the view and
        // request classes.
        if (!adManager) {
            mAdView = new AdView(this);
            mAdView.setAdUnitId(mCurrentADUnitId);
            mAdView.setAdSize(AdSize.BANNER);

            mAdContainer.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mPublisherAdView = new AdManagerAdView(this);
            mPublisherAdView.setAdUnitId(mCurrentADUnitId);
            mPublisherAdView.setAdSizes(AdSize.BANNER);
            mAdContainer.addView(mPublisherAdView);
            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
            mPublisherAdView.loadAd(adRequest);
        }
    }

    /**
     * Can be called when nothing is shown; it then only clears and hides the container.
     */
    public void hideBottomAD() {
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
        if (mPublisherAdView != null) {
            mPublisherAdView.destroy();
            mPublisherAdView = null;
        }

        mAdContainer.removeAllViews();

        mAdContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only intents whose extras carry a non-empty "type" are handled. Others go straight to
        // super.
        if (intent.getExtras() != null) {
            final String type = intent.getExtras().getString("type");

            if (!TextUtils.isEmpty(type)) {
                // Delay handling of the push payload until the activity has settled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The notification screen opens for every non-empty type. Type "E" also
                        // opens a listing detail on top of it.
                        NaviUtil.showNotification(HomeActivity.this);

                        if (type.equals("E")) {
                            String businessType = intent.getExtras().getString("key1");
                            // "key2" must be a decimal number; if it is missing or not numeric,
                            // only the notification screen shows.
                            long idx;
                            try {
                                idx = Long.parseLong(intent.getExtras().getString("key2"));
                            } catch (NumberFormatException e) {
                                return;
                            }

                            // The list's add runs first, so the detail hides the list as the top.
                            mStackFragment.getChildFragmentManager().executePendingTransactions();
                            // "key1" is passed through as the business type without any check.
                            NaviUtil.showListingDetail(HomeActivity.this, businessType, idx);

                        }
                    }
                }, 500);
            }
        }
        // Runs at once; the payload handling above happens later, on the posted runnable.
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Location updates are restarted after every permission result, whether or not the
        // permission was granted.
        CurrentLocationController.Companion.getInstance(getApplication()).start();
    }

    @Override
    public void onSearchFilterChanged(SearchCriteria criteria) {
        // The search filter callbacks are forwarded unchanged to NaviUtil.
        NaviUtil.searchYpListing(this, criteria);
    }

    @Override
    public void onSearchFilterBusinessSelected(String businessType, long idx) {
        NaviUtil.showListingDetail(this, businessType, idx);
    }
}
