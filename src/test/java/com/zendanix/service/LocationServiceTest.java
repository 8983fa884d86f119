/*
 * Drives LocationService with Robolectric's location manager and a geocoder shadow, then reads the
 * stored current location and counts location-changed broadcasts. Async tasks run in line and
 * Host.idle drains pending work, so each new location is handled before the asserts. The steps
 * depend on their order: the first location stores Paris, a near one keeps it, and a far one
 * replaces it.
 */
package com.zendanix.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.zendanix.Host;
import com.zendanix.data.WeatherDbAdapter;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.DeviceGeocoder.class)
public class LocationServiceTest {

	/**
	 * Sets both wall-clock time and elapsed realtime, so the location carries current timestamps
	 * on both clocks.
	 */
	private static Location fix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return fix;
	}

	/**
	 * Clearing the shadow list first makes the geocoder answer with exactly this one address on
	 * the next lookup.
	 */
	private static void addressIs(String locality) {
		Address address = new Address(Locale.FRANCE);
		address.setLocality(locality);
		address.setCountryName("France");
		Host.DeviceGeocoder.addresses.clear();
		Host.DeviceGeocoder.addresses.add(address);
	}

	/**
	 * Counts every location-changed broadcast since the test began, so the number only grows from
	 * step to step.
	 */
	private static long locationChanges() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(intent -> "com.zendanix.weather.LOCATION_CHANGED".equals(intent.getAction())).count();
	}

	@Test
	public void fixStoresCurrentLocationAndANearFixKeepsIt() {
		Context app = RuntimeEnvironment.getApplication();
		Host.runAsyncTasksInLine();
		// Coarse permission, only the network provider on, and a last known location in Paris give
		// the service a location as soon as it starts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(48.8566, 2.3522));
		addressIs("Paris");

		Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
		Host.idle();
		WeatherDbAdapter db = new WeatherDbAdapter(app);
		assertEquals("Paris", db.getCurrentLocation().getCity());
		assertEquals(1, locationChanges());

		// 2.5 km away: past the updates' 2 km step, within the 3 km that counts as the same place
		// a minute later each time: the updates come at most once a minute
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// The geocoder now answers Montrouge, yet the city stays Paris and no broadcast is sent,
		// which shows the near location was not stored.
		addressIs("Montrouge");
		shadowOf(locationManager).simulateLocation(fix(48.8341, 2.3522));
		Host.idle();
		assertEquals("Paris", db.getCurrentLocation().getCity());
		assertEquals(1, locationChanges());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		addressIs("Versailles");
		// Versailles is about 18 km from Paris (about 5.7 km north-south and 17 km east-west), far
		// past 3 km, so it replaces the current location and sends a second broadcast.
		shadowOf(locationManager).simulateLocation(fix(48.8049, 2.1204));
		Host.idle();
		assertEquals("Versailles", db.getCurrentLocation().getCity());
		assertEquals(2, locationChanges());
		// getLocations(true) still returns one row, so the current location was replaced rather
		// than added.
		assertEquals(1, db.getLocations(true).size());
		db.close();
	}
}
