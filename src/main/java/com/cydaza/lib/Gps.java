/*
 * Runs a location lookup through LocationManager over the satellite and network providers. start()
 * subscribes each enabled provider on the main looper and replays the newest cached fix through
 * onLocationChanged. That method passes every fix to the listener, and for the first one starts a
 * background geocoder lookup whose result is posted back to the main thread. stop() ends the
 * updates, but resolved stays true, so a later start() on the same object does not geocode again.
 */
package com.cydaza.lib;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * One location lookup over LocationManager. The listener hears on the UI thread: onSuccess for
 * each fix until stop(), onFail when no provider of the sensor is enabled, and
 * onLocationNameResolved when the geocoder names the first fix.
 */
public class Gps implements LocationListener {
	public enum Sensor { BOTH }
	public enum Accuracy { LOW }
	public enum Status { FAIL_PROVIDER_DISABLED }

	public interface GpsListener {
		void onSuccess(Gps provider, Location location);
		void onFail(Gps provider, Status status);
		void onLocationNameResolved(Gps provider, GpsAddress address);
	}

	private Context context;
	private GpsListener listener;
	private LocationManager manager;
	/**
	 * Bound to the main looper, so the replayed fix and the geocoder's result reach the listener
	 * on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private List<String> providers = new ArrayList<String>();
	/**
	 * Set by the first fix that passes the geocoder check, so the place name is looked up at most
	 * once per object.
	 */
	private boolean resolved = false;

	public Gps(Context context, Sensor sensor, Accuracy accuracy, GpsListener listener) {
		this.context = context;
		this.listener = listener;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// BOTH: satellite and network; LOW accuracy takes network fixes and last known ones too.
		providers.add(LocationManager.GPS_PROVIDER);
		providers.add(LocationManager.NETWORK_PROVIDER);
	}

	public void start() {
		Location last = null;
		boolean enabled = false;
		for (String p : providers) {
			if (!manager.isProviderEnabled(p)) continue;
			enabled = true;
			// Updates come at most every 3000 ms or after 50 m of movement, delivered on the main
			// looper whatever thread calls start.
			manager.requestLocationUpdates(p, 3000, 50, this, Looper.getMainLooper());
			Location l = manager.getLastKnownLocation(p);
			// Keeps the newest cached fix by time; e.g. a network fix from 10 s ago beats a
			// satellite fix from 5 min ago.
			if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
		}
		if (!enabled) {
			// Called synchronously from start, unlike the cached fix, which is posted.
			listener.onFail(this, Status.FAIL_PROVIDER_DISABLED);
		} else if (last != null) {
			final Location fix = last;
			// Posted rather than called, so the listener hears the cached fix only after start has
			// returned.
			handler.post(new Runnable() {
				public void run() {
					onLocationChanged(fix);
				}
			});
		}
	}

	public void stop() {
		manager.removeUpdates(this);
	}

	public void showLocationSettings() {
		context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public void onLocationChanged(final Location location) {
		listener.onSuccess(this, location);
		if (resolved || !Geocoder.isPresent()) return;
		resolved = true;
		new Thread() {
			public void run() {
				try {
					// A blocking lookup for one address, hence the separate thread; an empty
					// result or an exception ends the thread without any callback.
					List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (list == null || list.isEmpty()) return;
					final GpsAddress address = new GpsAddress(list.get(0));
					handler.post(new Runnable() {
						public void run() {
							listener.onLocationNameResolved(Gps.this, address);
						}
					});
				} catch (Exception e) {
				}
			}
		}.start();
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
