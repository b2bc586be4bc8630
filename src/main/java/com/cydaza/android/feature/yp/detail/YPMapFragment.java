/*
 * Shows one named point on a Google map and offers navigation to it. newInstance stores the name,
 * latitude and longitude in the arguments, and onCreate reads them back. onContentViewCreated asks
 * the child SupportMapFragment for its map, and onMapReady then moves the camera to the point and
 * drops a titled marker. Both the toolbar navigation action and the floating button start
 * navigation to the same coordinates.
 */
package com.cydaza.android.feature.yp.detail;

import android.os.Bundle;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cydaza.android.R;
import com.cydaza.android.deprecated.base.fragment.BaseToolbarFragment;
import com.cydaza.android.foundation.util.GoogleAnalyticsUtil;
import com.cydaza.android.foundation.util.NaviUtil;

public class YPMapFragment extends BaseToolbarFragment implements OnMapReadyCallback {

    public static final String PARAM_NAME = "name";
    public static final String PARAM_LAT = "lat";
    public static final String PARAM_LNG = "lng";

    /**
     * Zoom 17 is reached in one animated camera move from wherever the map starts, lasting
     * DEFAULT_MAP_ANIMATE_CAMERA_DURATION, which is 1500 ms.
     */
    private static final float DEFAULT_MAP_ZOOM = 17;
    public static final int DEFAULT_MAP_ANIMATE_CAMERA_DURATION = 1500;

    private String mName;
    private double mLat;
    private double mLng;

    /**
     * Null until onMapReady; addMarker relies on it being set.
     */
    protected GoogleMap mMap;


    public static YPMapFragment newInstance(String name, double lat, double lng) {
        
        YPMapFragment fragment = new YPMapFragment();
        
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_NAME, name);
        bundle.putDouble(PARAM_LAT, lat);
        bundle.putDouble(PARAM_LNG, lng);
        fragment.setArguments(bundle);
        
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mName = getArguments().getString(PARAM_NAME);
        // A missing coordinate reads as 0.0, the Bundle default.
        mLat = getArguments().getDouble(PARAM_LAT);
        mLng = getArguments().getDouble(PARAM_LNG);
    }

    @Override
    protected String onSetTitle() {
        return getString(R.string.title_map);
    }

    @Override
    protected boolean useFabButton() {
        return true;
    }

    @Override
    protected void onContentViewCreated() {
        super.onContentViewCreated();

        SupportMapFragment mapFragment =
                (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment);
        // The map arrives asynchronously, so the camera move and marker wait for onMapReady; the
        // layout must contain a SupportMapFragment with id mapFragment.
        mapFragment.getMapAsync(this);

        getFloatingActionButton().setImageResource(R.drawable.ic_directions_white_24dp);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Map operation

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                new LatLng(mLat, mLng), DEFAULT_MAP_ZOOM);
        // No callback is passed, so nothing runs when the animation ends or is cancelled; the
        // marker is added at once rather than after the move.
        mMap.animateCamera(cameraUpdate, DEFAULT_MAP_ANIMATE_CAMERA_DURATION, null);
        addMarker();
    }

    private void addMarker() {
        mMap.addMarker(new MarkerOptions().position(
                new LatLng(mLat, mLng)).title(mName));
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Options

    @Override
    protected int onGetContentLayout() {
        return R.layout.fragment_yp_map;
    }

    @Override
    protected int onCreateToolbarOptionsMenu() {
        return R.menu.menu_map;
    }

    @Override
    protected boolean onToolbarOptionsMenuClicked(MenuItem item) {
        // Only the navigation item is handled here, and other items go to the superclass. Unlike
        // the floating button, this path also logs an analytics event with an empty label.
        if (item.getItemId() == R.id.action_navigation) {
            NaviUtil.showNavigation(getContext(), mLat, mLng);
            GoogleAnalyticsUtil.INSTANCE.sendEvent("/yp/map",
                    "navigation",
                    "");
            return true;
        }
        return super.onToolbarOptionsMenuClicked(item);
    }

    @Override
    protected void onFabButtonClicked(FloatingActionButton fab) {
        // Navigates to the same coordinates as the toolbar action but logs no analytics event.
        NaviUtil.showNavigation(getContext(), mLat, mLng);
    }

    @Override
    protected void onBecomeActive() {
        super.onBecomeActive();
        GoogleAnalyticsUtil.INSTANCE.sendPageView(getActivity(), "/yp/map");
    }
}
