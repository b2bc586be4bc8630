/*
 * Waits for a device location, then searches for the nearby city and leaves the screen once a city
 * is found. If a valid location already exists, the search starts at once. Otherwise the fragment
 * registers a location listener, starts location updates and posts a ten-second timeout, and
 * whichever fires first starts the search. During the search the screen shows loading; on failure
 * it shows a network error whose retry searches again.
 */
package com.cydaza.android.feature.login;

import android.location.Location;
import android.os.Handler;

import com.cydaza.android.R;
import com.cydaza.android.deprecated.base.fragment.BaseToolbarFragment;
import com.cydaza.android.feature.home.NearbyCityController;
import com.cydaza.android.feature.location.CurrentLocationController;
import com.cydaza.android.feature.location.LocationResultCallback;
import com.cydaza.android.model.City;

public class LocationCheckFragment extends BaseToolbarFragment implements NearbyCityController.OnSearchNearbyCityCallback {

    /**
     * The Handler uses the looper of the thread that creates the fragment, and the timeout
     * runnable runs on that thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected String onSetTitle() {
        return getString(R.string.title_location_check);
    }

    @Override
    protected int onGetContentLayout() {
        return R.layout.fragment_location_check;
    }

    @Override
    protected void onContentViewCreated() {
        super.onContentViewCreated();

        CurrentLocationController locationController = CurrentLocationController.Companion.getInstance(
                getContext().getApplicationContext());
        if (locationController.hasValidLocation()) {
            searchCity();
        } else {
            locationController.addListener(locationCallback);
            locationController.start();
            // The delay is 10 * 1000 = 10,000 ms, which is ten seconds.
            mHandler.postDelayed(mLocationWaitTimeOutRunnable, 10 * 1000);
        }
    }

    @Override
    public void onDestroyView() {
        // Removing the listener and the timeout here stops a late fix or timeout from starting a
        // search after the view is gone.
        CurrentLocationController.Companion.getInstance(getContext().getApplicationContext()).removeListener(locationCallback);
        mHandler.removeCallbacks(mLocationWaitTimeOutRunnable);
        super.onDestroyView();
    }

    private LocationResultCallback locationCallback = new LocationResultCallback() {
        @Override
        public void onLocationUpdated(CurrentLocationController controller, Location location) {
            // The listener unregisters itself and cancels the timeout, so this location fix leads
            // to exactly one search.
            controller.removeListener(this);
            mHandler.removeCallbacks(mLocationWaitTimeOutRunnable);

            searchCity();
        }
    };

    Runnable mLocationWaitTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // Waiting for the location timed out, but nearby cities can still be searched.
            searchCity();
        }
    };

    private void searchCity() {
        // The fragment sets itself as the city controller's callback before starting, so the
        // progress, failure and success callbacks below reach this screen.
        NearbyCityController.getInstance().setListener(this).start();
    }

    @Override
    protected void onRetryClicked() {
        searchCity();
    }

    @Override
    public void onSearchingCity() {
        // Callbacks can arrive after the fragment is detached, when views and getActivity() are
        // unusable, so each one returns early in that case.
        if (!isAdded()) return;
        showLoadingView();
    }

    @Override
    public void onFailedFoundCity() {
        if (!isAdded()) return;
        showNetworkErrorView();
    }

    @Override
    public void onFoundCity(City city) {
        if (!isAdded()) return;
        // Finding a city closes this screen through a back press.
        getActivity().onBackPressed();
    }
}
