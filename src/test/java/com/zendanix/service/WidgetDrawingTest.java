/*
 * Draws clock and forecast widgets through their services and reads the remote views that
 * Robolectric's widget manager holds for each bound id. setUp stores Paris with current conditions
 * of 12 degrees, high 15 and low 4, so the text checks can use fixed values. The clock tests first
 * download and unpack the Default clock skin, set the 12 or 24 hour system setting, save a widget
 * config and run WidgetSkinService; the drawn time is then read back from the redraw alarm.
 */
package com.zendanix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.zendanix.Host;
import com.zendanix.data.WeatherDbAdapter;
import com.zendanix.forecast.City;
import com.zendanix.forecast.Skin;
import com.zendanix.forecast.WidgetConfig;
import com.zendanix.receiver.WidgetForecastProvider;
import com.zendanix.receiver.WidgetSkinProvider;
import com.zendanix.weather.WeatherApi;
import com.zendanix.weatherlibrary.HomeActivity;
import com.zendanix.weatherlibrary.HomeActivityTest;
import com.zendanix.weatherlibrary.ResId;
import com.zendanix.weatherlibrary.StringIds;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WidgetDrawingTest {

	private Context app;
	private WeatherDbAdapter db;
	private City paris;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = new WeatherDbAdapter(app);
		long id = db.insertLocation(new City(0, "Paris", null, "France", 48.8566, 2.3522));
		db.updateFeed(id, WeatherDbAdapter.TYPE_CURRENT, HomeActivityTest.observations(12));
		// The city is reloaded after updateFeed so it carries the stored current conditions, which
		// the widget configs below hold.
		paris = db.getLocation(id);
	}

	/** The skin's pack, as ConfigureActivity downloads and unpacks it. */
	private static void installed(Skin skin) throws Exception {
		// Downloads the pack to a temp file and unpacks it with WeatherApi.unzip into the skin's
		// local folder, so the download address must answer during the test.
		File pack = File.createTempFile("skin", ".zip");
		try (InputStream in = new URL(skin.getPackUrl()).openStream()) {
			Files.copy(in, pack.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		WeatherApi.unzip(pack, skin.getLocalDir());
	}

	private View drawnClockWidget(String hours) throws Exception {
		installed(new Skin(0, "Default"));
		// TIME_12_24 holds "24" or "12" and chooses the clock format that the widget draws.
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, hours);
		// Widget id 7 is bound to the clock provider; its config is type 0 with skin variant 0,
		// Paris, and red text.
		db.saveConfig(new WidgetConfig(Host.bindWidget(7, WidgetSkinProvider.class), 0, new Skin(0, "Default"), paris, 0xFFFF0000));
		Intent intent = new Intent(app, WidgetSkinService.class);
		Robolectric.buildService(WidgetSkinService.class, intent).create().get().onHandleIntent(intent);
		// getViewFor gives the last remote views sent for id 7.
		return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(7);
	}

	/** The time drawn: the minute before the redraw alarm, which is set for the next whole minute. */
	private Calendar drawnTime() {
		// The alarm is set for the next whole minute, so the minute drawn is the one before it: an
		// alarm at 10:31:00 means 10:30 was drawn.
		long next = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime;
		assertEquals(0, next % 60000);
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(next - 60000);
		return time;
	}

	private static Object image(View widget, int id) {
		// Reads the image view's mUri field by reflection to get the image address set on it.
		return ReflectionHelpers.getField(widget.findViewById(id), "mUri");
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	@Test
	public void clockWidgetShowsTimeCityAndTemperature() throws Exception {
		View widget = drawnClockWidget("24");
		Calendar time = drawnTime();
		Skin skin = new Skin(0, "Default");
		// With the 24 hour setting, 09:05 is drawn with the digit images 0, 9, 0 and 5.
		assertEquals(skin.getClockImage(time.get(Calendar.HOUR_OF_DAY) / 10), image(widget, ResId.hourTens));
		assertEquals(skin.getClockImage(time.get(Calendar.HOUR_OF_DAY) % 10), image(widget, ResId.hourUnits));
		assertEquals(skin.getClockImage(time.get(Calendar.MINUTE) / 10), image(widget, ResId.minuteTens));
		assertEquals(skin.getClockImage(time.get(Calendar.MINUTE) % 10), image(widget, ResId.minuteUnits));
		assertEquals(View.GONE, widget.findViewById(ResId.amPm).getVisibility());
		assertEquals("Paris", text(widget, ResId.location));
		assertEquals(0xFFFF0000, ((TextView) widget.findViewById(ResId.location)).getCurrentTextColor());
		// The 12 and the 15/4 summary come from setUp's observations(12), which sets high 15 and
		// low 4.
		assertEquals("12°", text(widget, ResId.temperature));
		assertEquals(app.getString(StringIds.widgetSummary, "15°", "4°"), text(widget, ResId.summary));

		// Tapping the widget opens HomeActivity with the widget's city id as selected_id.
		widget.findViewById(ResId.widget).performClick();
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(paris.getId(), home.getLongExtra("selected_id", -1));
	}

	@Test
	public void twelveHourClockShowsAmOrPm() throws Exception {
		View widget = drawnClockWidget("12");
		Calendar time = drawnTime();
		Skin skin = new Skin(0, "Default");
		// Calendar.HOUR is 0 at noon and at midnight, and a 12 hour clock shows that as 12: 00:30
		// draws 1 and 2 and then the am image.
		int hour = time.get(Calendar.HOUR) == 0 ? 12 : time.get(Calendar.HOUR);
		assertEquals(skin.getClockImage(hour / 10), image(widget, ResId.hourTens));
		assertEquals(skin.getClockImage(hour % 10), image(widget, ResId.hourUnits));
		assertEquals(View.VISIBLE, widget.findViewById(ResId.amPm).getVisibility());
		assertEquals(time.get(Calendar.AM_PM) == Calendar.AM ? skin.getAmClockUri() : skin.getPmClockUri(), image(widget, ResId.amPm));
	}

	@Test
	public void unconfiguredClockWidgetShowsTheEmptyLayout() {
		// Id 9 is bound but has no saved config, so the service draws the empty layout, whose
		// first child holds the empty-widget text.
		Host.bindWidget(9, WidgetSkinProvider.class);
		Intent intent = new Intent(app, WidgetSkinService.class);
		Robolectric.buildService(WidgetSkinService.class, intent).create().get().onHandleIntent(intent);
		View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(9);
		assertNull(widget.findViewById(ResId.temperature));
		assertEquals(app.getString(com.zendanix.weatherlibrary.R.string.emptyWidget), ((TextView) ((android.view.ViewGroup) widget).getChildAt(0)).getText().toString());
	}

	@Test
	public void forecastWidgetShowsFiveDays() {
		// Stores a fetched forecast so the city has forecasts; fetchForecast reaches the weather
		// feed during the test.
		db.updateFeed(paris.getId(), WeatherDbAdapter.TYPE_FORECAST, WeatherApi.fetchForecast(paris, false));
		City city = db.getLocation(paris.getId());
		db.saveConfig(new WidgetConfig(Host.bindWidget(8, WidgetForecastProvider.class), 1, new Skin(1, "Default"), city, 0xFFFFFFFF));
		Intent intent = new Intent(app, WidgetForecastService.class);
		Robolectric.buildService(WidgetForecastService.class, intent).create().get().onHandleIntent(intent);

		View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(8);
		for (int i = 0; i < 5; i++) {
			// The forecast layout's day and temp ids are looked up by name, from day1 to day5 and
			// temp1 to temp5.
			int day = app.getResources().getIdentifier("day" + (i + 1), "id", app.getPackageName());
			int temp = app.getResources().getIdentifier("temp" + (i + 1), "id", app.getPackageName());
			assertEquals(city.getForecasts().get(i).getShortDayName(), text(widget, day));
			// Each temperature text is the high and the low joined by a slash, such as 15°/4°.
			assertEquals(city.getForecasts().get(i).getMaxTempText() + "/" + city.getForecasts().get(i).getMinTempText(), text(widget, temp));
		}
	}

	@Test
	public void deletingWidgetsDeletesTheirRows() {
		// These configs are saved without binding, because onDeleted is called directly on each
		// provider.
		db.saveConfig(new WidgetConfig(7, 0, new Skin(0, "Default"), paris, 0xFFFFFFFF));
		db.saveConfig(new WidgetConfig(8, 1, new Skin(1, "Default"), paris, 0xFFFFFFFF));
		new WidgetSkinProvider().onDeleted(app, new int[]{7});
		new WidgetForecastProvider().onDeleted(app, new int[]{8});
		assertNull(db.getWidget(7));
		assertNull(db.getWidget(8));
	}
}
