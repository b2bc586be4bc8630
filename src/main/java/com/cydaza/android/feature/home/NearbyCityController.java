/*
 * Holds the app-wide current city. It restores the city from preferences when constructed and
 * saves every new value as JSON. It also asks the server for the city nearest the device:
 * getParams sends the last known latitude and longitude, and the base-class hooks pass loading,
 * success and failure to a single weakly held search callback. A successful lookup goes through
 * setCurrentCity, the same path a manual choice takes, so the city is saved and sent to every
 * registered change listener. getInstance returns one eagerly created shared instance.
 */
package com.cydaza.android.feature.home;

import android.location.Location;
import android.os.Bundle;

import com.cydaza.android.R;
import com.cydaza.android.YellowPageApplication;
import com.cydaza.android.deprecated.BaseHttpController;
import com.cydaza.android.deprecated.network.GsonParser;
import com.cydaza.android.feature.location.CurrentLocationController;
import com.cydaza.android.foundation.util.PreferenceUtil;
import com.cydaza.android.model.City;
import com.cydaza.android.model.NearCityResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NearbyCityController extends BaseHttpController<NearCityResponse> {
    public interface OnSearchNearbyCityCallback {
        void onSearchingCity();
        void onFoundCity(City nearbyCity);
        void onFailedFoundCity();
    }

    public interface OnCityChangeListener {
        void onCityChanged(City city);
    }

    private static final String PREF_KEY_NEAR_CITY = "near_city_v4";
    /**
     * Created when the class loads, so the stored city is read from preferences the first time the
     * class is used.
     */
    private static NearbyCityController mInstance = new NearbyCityController();

    /**
     * Listeners are held strongly and called in the order they registered. addOnChangeListener
     * skips a listener already in the list, so each is called at most once per change.
     */
    private ArrayList<OnCityChangeListener> mOnCityChangeListeners = new ArrayList<>();
    private City mCity;
    /**
     * Held weakly so this long-lived singleton does not keep a screen alive. Each hook checks
     * get() for null before calling it.
     */
    private WeakReference<OnSearchNearbyCityCallback> mCallbackRef;

    public NearbyCityController setListener(OnSearchNearbyCityCallback listener) {
        // Replaces any earlier callback and returns this so the call can be chained.
        mCallbackRef = new WeakReference<>(listener);
        return this;
    }

    public static NearbyCityController getInstance() {
        return mInstance;
    }

    public NearbyCityController() {
        loadCurrent();
    }

    @Override
    protected Class<NearCityResponse> getClassType() {
        return NearCityResponse.class;
    }

    @Override
    protected String getUrl() {
        return YellowPageApplication.getContext().getString(R.string.url_search_near_city);
    }

    @Override
    protected Bundle getParams() {
        Bundle params = new Bundle();
        Location location = CurrentLocationController.Companion.getInstance(YellowPageApplication.getContext()).getCurrentLocation();

        // With no known location, the request still goes out with coordinates 0,0 instead of
        // stopping here.
        if(location == null) {
            location = new Location("temp");
            location.setLatitude(0);
            location.setLongitude(0);
        }

        params.putDouble("lat", location.getLatitude());
        params.putDouble("lng", location.getLongitude());
        return params;
    }

    @Override
    protected void onResponseFailed() {
        super.onResponseFailed();
        if(mCallbackRef.get() != null) {
            mCallbackRef.get().onFailedFoundCity();
        }
    }

    @Override
    protected void onResponseSuccess(NearCityResponse response) {
        super.onResponseSuccess(response);
        // Going through setCurrentCity means the found city is saved and change listeners are
        // notified before the search callback receives it.
        setCurrentCity(response.getPayload());
        if(mCallbackRef.get() != null) {
            mCallbackRef.get().onFoundCity(mCity);
        }
    }

    @Override
    protected void onLoading() {
        super.onLoading();
        if(mCallbackRef.get() != null) {
            mCallbackRef.get().onSearchingCity();
        }
    }

    private void save(City nearCity) {
        mCity = nearCity;
        String json = GsonParser.getInstance().toJson(nearCity);
        PreferenceUtil.set(PREF_KEY_NEAR_CITY, json);
    }

    private void loadCurrent() {
        // An empty string means nothing was ever saved; mCity then stays null, and hasCurrentCity
        // returns false.
        String data = PreferenceUtil.get(PREF_KEY_NEAR_CITY, "");
        if(!data.equals("")) {
            mCity = GsonParser.getInstance().fromJson(data, City.class);
        }
    }

    public boolean hasCurrentCity() {
        return mCity != null;
    }

    public City getCurrentCity() {
        return mCity;
    }

    /**
     * Serves both manual choices and search results. The city is saved first, then every change
     * listener is called synchronously with it.
     */
    public void setCurrentCity(City city) {
        save(city);
        notifyChanged();
    }

    private void notifyChanged() {
        for(OnCityChangeListener listener : mOnCityChangeListeners) {
            listener.onCityChanged(mCity);
        }
    }

    public void addOnChangeListener(OnCityChangeListener listener) {
        if(!mOnCityChangeListeners.contains(listener)) {
            mOnCityChangeListeners.add(listener);
        }
    }

    public void removeListener(OnCityChangeListener listener) {
        // Removing a listener that was never added does nothing to the list.
        mOnCityChangeListeners.remove(listener);
    }
}
