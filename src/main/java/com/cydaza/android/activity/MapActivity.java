/*
 * Shows one point on a map. A MapView built in code loads the map asynchronously and then calls
 * onMapReady, which places a marker at the LAT and LNG extras and zooms in there. Each lifecycle
 * step of the activity is forwarded to the MapView, which needs those calls.
 */
package com.cydaza.android.activity;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A listing on the map: a marker at the LAT / LNG extras (doubles).
 */
public class MapActivity extends Activity implements OnMapReadyCallback {
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapView = new MapView(this);
		mapView.onCreate(savedInstanceState);
		setContentView(mapView);
		mapView.getMapAsync(this);
	}

	public void onMapReady(GoogleMap map) {
		// A missing extra defaults to 0, which puts the marker at latitude 0, longitude 0.
		LatLng position = new LatLng(getIntent().getDoubleExtra("LAT", 0), getIntent().getDoubleExtra("LNG", 0));
		map.addMarker(new MarkerOptions().position(position));
		// Zoom 15 is roughly street level.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
}
