/*
 * Runs WidgetService once or twice and reads what it leaves behind: feeds fetched into the
 * database, alarms in the shadow alarm manager, the widget services it started, and the enabled
 * state of the widget receiver. Each widget is a stored city with a saved config of the given type
 * and the Default skin. run returns the time taken just before the service runs, and alarm delays
 * are measured from that moment with a two second allowance.
 */
package com.zendanix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.zendanix.data.WeatherDbAdapter;
import com.zendanix.forecast.City;
import com.zendanix.forecast.Skin;
import com.zendanix.forecast.WidgetConfig;
import com.zendanix.weatherlibrary.HomeActivityTest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetServiceTest {

	private static final long MINUTE = 60000;
	private Context app;
	private WeatherDbAdapter db;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = new WeatherDbAdapter(app);
	}

	private long configuredWidget(int widgetId, int type, City city) {
		long id = db.insertLocation(city);
		// The config holds the city as reloaded from the database, so it carries the stored id.
		db.saveConfig(new WidgetConfig(widgetId, type, new Skin(type, "Default"), db.getLocation(id), 0xFFFFFFFF));
		return id;
	}

	private static long run() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WidgetService.class);
		// The time is read before the service runs, so each measured offset is the service's delay
		// plus however long the run took.
		long now = System.currentTimeMillis();
		Robolectric.buildService(WidgetService.class, intent).create().get().onHandleIntent(intent);
		return now;
	}

	/** Each alarm's service and how long after the run it goes off. */
	private Map<String, Long> alarms(long now) {
		Map<String, Long> alarms = new HashMap<>();
		// Alarms are keyed by the short class name of their target, so two alarms for one service
		// would keep only one entry.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			alarms.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName(), alarm.triggerAtTime - now);
		return alarms;
	}

	private Set<String> startedServices() {
		Set<String> started = new HashSet<>();
		Intent intent;
		// Draining the queue of started services means a second call sees only services started
		// after the first.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			started.add(intent.getComponent().getShortClassName());
		return started;
	}

	private int receiverState() {
		// WidgetReceiver is looked up by its class name, and its enabled state is read through the
		// package manager.
		return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, "com.zendanix.receiver.WidgetReceiver"));
	}

	@Test
	public void configuredWidgetGetsItsFeedAnAlarmAndARedraw() {
		long paris = configuredWidget(7, 0, new City(0, "Paris", null, "France", 48.8566, 2.3522));
		long tokyo = configuredWidget(8, 1, new City(0, "Tokyo", null, "Japan", 35.6762, 139.6503));
		// as WeatherService stores them: a forecast is read against the current conditions' day
		db.updateFeed(tokyo, WeatherDbAdapter.TYPE_CURRENT, HomeActivityTest.observations(20));
		long now = run();

		assertTrue(db.getLocation(paris).isCurrentFresh());
		// Paris's widget is type 0, so only its current conditions are fetched; Tokyo's type 1
		// widget gets a forecast.
		assertFalse(db.getLocation(paris).isForecastFresh());
		assertTrue(db.getLocation(tokyo).isForecastFresh());
		Map<String, Long> alarms = alarms(now);
		assertEquals(1, alarms.size());
		// The only alarm is WidgetService running again in 181 minutes, since neither city is the
		// current location.
		assertEquals(181 * MINUTE, alarms.get("com.zendanix.service.WidgetService"), 2000);
		assertEquals(Set.of("com.zendanix.service.WidgetSkinService", "com.zendanix.service.WidgetForecastService"), startedServices());
		// The receiver is switched on while configured widgets exist.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());
	}

	@Test
	public void currentLocationWidgetAlsoSetsTheLocationAlarm() {
		City here = new City("Paris", "France", 48.8566, 2.3522);
		// Status 1 makes the city the current location, which adds a LocationService alarm 176
		// minutes ahead, five minutes before the 181 minute refresh.
		here.setStatus(1);
		configuredWidget(7, 0, here);
		Map<String, Long> alarms = alarms(run());
		assertEquals(176 * MINUTE, alarms.get("com.zendanix.service.LocationService"), 2000);
	}

	@Test
	public void withoutANetworkNothingIsFetchedAndItRetriesIn20Seconds() {
		// With no active network nothing is fetched and the service retries in 20 seconds instead
		// of 181 minutes, yet both drawing services are still started.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		long paris = configuredWidget(7, 0, new City(0, "Paris", null, "France", 48.8566, 2.3522));
		Map<String, Long> alarms = alarms(run());

		assertFalse(db.getLocation(paris).isCurrentFresh());
		assertEquals(20000, alarms.get("com.zendanix.service.WidgetService"), 2000);
		assertEquals(2, startedServices().size());
	}

	@Test
	public void withoutWidgetsTheAlarmsAreCancelledAndTheReceiverDisabled() {
		configuredWidget(7, 0, new City(0, "Paris", null, "France", 48.8566, 2.3522));
		run();
		db.deleteWidget(7);
		run();
		// alarms(0) gives absolute trigger times, but only the fact that the list is empty matters
		// here; the second run found no widgets.
		assertTrue(alarms(0).isEmpty());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState());
	}
}
