/*
 * Short-lived service that takes a coarse device location and hands each fix to
 * ReverseGeocodeTask, which stores it as the current location. It listens to the best enabled
 * provider from onCreate until it is destroyed. Every start request pushes back a three-minute
 * self-stop that StopServiceRunnable runs on the shared handler.
 */
package com.zendanix.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;

public class LocationService extends Service {

	Handler handler;
	Runnable stopRunnable;
	private LocationManager locationManager;
	private final LocationListener locationListener;

	public LocationService() {

		// Created in the constructor, so the handler is bound to the thread that builds the
		// service, which for Android services is the main thread.
		handler = new Handler();
		stopRunnable = new StopServiceRunnable(this);
		locationListener = new ServiceLocationListener(this);

	}

	final void handleLocation(final Location location) {

		// Each fix, whether last known or live, starts its own geocoding task; this service is
		// passed as both owner and context.
		new ReverseGeocodeTask(this, this).execute(location);

	}

	@Override
	public IBinder onBind(final Intent intent) {

		return null;

	}

	@Override
	public void onCreate() {

		super.onCreate();

		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(false);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Passing true limits the choice to enabled providers. With none, no location is taken and
		// the service only waits for its stop timer.
		String bestProvider = locationManager.getBestProvider(criteria, true);

		if (bestProvider != null) {

			Location location = locationManager.getLastKnownLocation(bestProvider);
			if (location != null) {

				handleLocation(location);

			}

			// Live updates arrive at most every 60,000 ms and only after 2000 m of movement.
			locationManager.requestLocationUpdates(bestProvider, 60000, 2000, locationListener);

		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		locationManager.removeUpdates(locationListener);

	}

	@Override
	public void onStart(final Intent intent, final int startid) {

		super.onStart(intent, startid);
		handler.removeCallbacks(stopRunnable);
		// Removing first keeps a single pending stop: a second start one minute after the first
		// moves the stop to three minutes (180,000 ms) after the second.
		handler.postDelayed(stopRunnable, 3 * 60 * 1000);

	}
}
