/*
 * Checks that tapping the first settings entry turns the "units" preference on, expires a fresh
 * current feed and starts WeatherService. The feed is stored and shown to be fresh before the
 * activity is built, so the later expiry can only come from the tap.
 */
package com.zendanix.weatherlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import com.zendanix.Host;
import com.zendanix.data.WeatherDbAdapter;
import com.zendanix.forecast.City;
import com.zendanix.service.WeatherService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void unitsChangeExpiresTheFeedsAndRestartsWeatherService() {
		WeatherDbAdapter db = new WeatherDbAdapter(RuntimeEnvironment.getApplication());
		long id = db.insertLocation(new City(0, "Paris", null, "France", 48.8566, 2.3522));
		// HomeActivityTest.observations(12) supplies the feed. 7200000 ms is two hours, and the
		// feed is still fresh within that window before the tap.
		db.updateFeed(id, WeatherDbAdapter.TYPE_CURRENT, HomeActivityTest.observations(12));
		assertFalse(db.getLocation(id).isCurrentExpired(7200000L));

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Host.idle();
		shadowOf(settings.getListView()).performItemClick(0);

		assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("units", false));
		assertTrue(db.getLocation(id).isCurrentExpired(7200000L));
		assertEquals(WeatherService.class.getName(), shadowOf(settings).getNextStartedService().getComponent().getClassName());
		db.close();
	}
}
