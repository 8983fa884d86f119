/*
 * Runs WeatherService once for a freshly inserted location and checks the broadcasts it sends and
 * the feeds it stores. onHandleIntent is called directly on this thread, so all the work is done
 * before the asserts.
 */
package com.zendanix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zendanix.data.WeatherDbAdapter;
import com.zendanix.forecast.City;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {

	@Test
	public void storesBothFeedsOfADueLocationBetweenStartedAndFinished() {
		WeatherDbAdapter db = new WeatherDbAdapter(RuntimeEnvironment.getApplication());
		// The new location has no feeds yet, so both current conditions and forecast are due.
		long id = db.insertLocation(new City(0, "Madrid", null, "Spain", 40.4168, -3.7038));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherService.class);
		Robolectric.buildService(WeatherService.class, intent).create().get().onHandleIntent(intent);

		List<String> actions = new ArrayList<>();
		for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			actions.add(broadcast.getAction());
		// Exactly two broadcasts are sent, started before finished, and nothing else is broadcast
		// during the run.
		assertEquals(List.of("com.zendanix.weather.WEATHER_STARTED", "com.zendanix.weather.WEATHER_FINISHED"), actions);
		City city = db.getLocation(id);
		assertTrue(city.isCurrentFresh());
		assertTrue(city.isForecastFresh());
		// At least six forecast days are stored, which is the number the home page shows.
		assertTrue(city.getForecasts().size() >= 6);
		db.close();
	}
}
