/*
 * Starts HomeActivity from the launcher against locations stored beforehand, and checks the
 * gallery of city pages, the licence flipper, swiping and tapping, and the reuse of pages.
 * observations builds the current-conditions JSON that other tests also store, with a fixed high
 * and low. Async tasks run in line, so Host.idle or Host.runServices settles loading and fetching
 * before the asserts.
 */
package com.zendanix.weatherlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanix.Host;
import com.zendanix.data.WeatherDbAdapter;
import com.zendanix.forecast.City;
import com.zendanix.widget.MyGallery;
import com.zendanix.widget.MyViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	static final Intent LAUNCH = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
			.setClassName("com.zendanix.weather", HomeActivity.class.getName());

	/**
	 * Sunrise is one hour (3600000 ms) before now and sunset one hour after, with high 15, low 4
	 * and condition cond000 around the given temperature.
	 */
	public static String observations(int temperature) {
		long now = System.currentTimeMillis();
		return "{\"temperature\":" + temperature + ",\"temperatureHigh\":15,\"temperatureLow\":4,\"icon\":\"cond000\","
				+ "\"dateTime\":" + now + ",\"sunriseDateTime\":" + (now - 3600000) + ",\"sunsetDateTime\":" + (now + 3600000) + "}";
	}

	@Before
	public void setUp() {
		Host.runAsyncTasksInLine();
	}

	@Test
	public void launcherStartShowsStoredLocationOnItsPage() {
		WeatherDbAdapter db = new WeatherDbAdapter(RuntimeEnvironment.getApplication());
		long id = db.insertLocation(new City(0, "Paris", null, "France", 48.8566, 2.3522));
		db.updateFeed(id, WeatherDbAdapter.TYPE_CURRENT, observations(12));
		db.close();

		// The stored current conditions appear without a fetch, so the page reads 12°.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, LAUNCH).setup().get();
		Host.idle();

		View page = ((MyGallery) home.findViewById(ResId.gallery)).getSelectedView();
		assertEquals("Paris", ((TextView) page.findViewById(ResId.cityName)).getText().toString());
		assertEquals("12°", ((TextView) page.findViewById(ResId.currentCondition)).getText().toString());
	}

	@Test
	public void pageShowsTheWeatherFetchedForIt() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("mylocation", false).commit();
		WeatherDbAdapter db = new WeatherDbAdapter(RuntimeEnvironment.getApplication());
		long id = db.insertLocation(new City(0, "Berlin", null, "Germany", 52.52, 13.405));

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, LAUNCH).setup().get();
		// runServices runs the services the activity started, so the weather is fetched and stored
		// before the page is read; the expected texts come from the stored city.
		Host.runServices();

		City city = db.getLocation(id);
		db.close();
		View page = ((MyGallery) home.findViewById(ResId.gallery)).getSelectedView();
		assertEquals(city.getCurrentConditions().getTemperatureText(), text(page, ResId.currentCondition));
		int[] days = {ResId.forecastDay1, ResId.forecastDay2, ResId.forecastDay3, ResId.forecastDay4, ResId.forecastDay5, ResId.forecastDay6};
		// Only the low temperature of each of the six days is compared.
		int[] lows = {ResId.forecastTemp1, ResId.forecastTemp2, ResId.forecastTemp3, ResId.forecastTemp4, ResId.forecastTemp5, ResId.forecastTemp6};
		for (int i = 0; i < 6; i++) {
			assertEquals(city.getForecasts().get(i).getDayName(), text(page, days[i]));
			assertEquals(city.getForecasts().get(i).getMinTempText(), text(page, lows[i]));
		}
		assertEquals(View.VISIBLE, home.findViewById(ResId.logo).getVisibility());
	}

	@Test
	public void licenceCheckEndsOnThePurchaseScreen() {
		// With no location stored, the licence check leaves the flipper on child 2; the licence
		// button shows child 0 until the check ends, then child 1 with the buy button.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, LAUNCH).setup().get();
		Host.idle();
		MyViewFlipper flipper = (MyViewFlipper) home.findViewById(ResId.flipper);
		assertEquals(2, flipper.getDisplayedChild());

		home.findViewById(ResId.licenseButton).performClick();
		assertEquals(0, flipper.getDisplayedChild());
		Host.idle();
		assertEquals(1, flipper.getDisplayedChild());

		home.findViewById(ResId.buyButton).performClick();
		// The buy button opens the market page of the paid app.
		assertEquals("market://details?id=com.zendanix.weatherpro", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void swipeShowsTheNextPageAndTapOpensTheCityPage() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("mylocation", false).commit();
		WeatherDbAdapter db = new WeatherDbAdapter(RuntimeEnvironment.getApplication());
		db.updateFeed(db.insertLocation(new City(0, "Paris", null, "France", 48.8566, 2.3522)), WeatherDbAdapter.TYPE_CURRENT, observations(12));
		db.updateFeed(db.insertLocation(new City(0, "Berlin", null, "Germany", 52.52, 13.405)), WeatherDbAdapter.TYPE_CURRENT, observations(8));
		db.close();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, LAUNCH).setup().get();
		Host.idle();
		MyGallery gallery = (MyGallery) home.findViewById(ResId.gallery);
		int[] at = new int[2];
		gallery.getLocationInWindow(at);
		// Touches start at 90% of the gallery's width and half its height.
		float x = at[0] + gallery.getWidth() * 0.9f, y = at[1] + gallery.getHeight() / 2f;

		long t = SystemClock.uptimeMillis();
		home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The drag moves left by 8% of the width every 10 ms for ten steps and lifts at 110 ms,
		// 80% to the left, which is fast enough to fling to the next page.
		for (int i = 1; i <= 10; i++)
			home.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - i * gallery.getWidth() * 0.08f, y, 0));
		home.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - gallery.getWidth() * 0.8f, y, 0));
		for (int i = 0; i < 200; i++) { // a fling reposts itself with no delay: step the clock
			// Advancing the clock by 16 ms for each of 200 tasks covers 3.2 seconds of fling.
			SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 16);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(1, gallery.getSelectedItemPosition());
		// The swipe alone starts no activity.
		assertNull(shadowOf(home).getNextStartedActivity());

		t = SystemClock.uptimeMillis();
		// A 50 ms press and release in one place is a tap, and it opens the search address of the
		// selected city.
		home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		home.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Host.idle();
		assertEquals(((City) gallery.getSelectedItem()).getSearchUrl(), shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void comingBackWithNoRequestedCityKeepsThePageShown() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("mylocation", false).commit();
		WeatherDbAdapter db = new WeatherDbAdapter(RuntimeEnvironment.getApplication());
		db.insertLocation(new City(0, "Paris", null, "France", 48.8566, 2.3522));
		db.insertLocation(new City(0, "Berlin", null, "Germany", 52.52, 13.405));
		db.close();
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, LAUNCH).setup();
		MyGallery gallery = (MyGallery) controller.get().findViewById(ResId.gallery);
		// After Berlin is selected by hand, a pause and resume with no city requested keeps
		// position 1 instead of going back to 0.
		gallery.setSelection(1);
		controller.pause().resume();
		Host.idle();
		assertEquals(1, gallery.getSelectedItemPosition());
	}

	@Test
	public void aPageReusedForACityWithNoWeatherYetShowsNoneOfTheLastOne() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("mylocation", false).commit();
		WeatherDbAdapter db = new WeatherDbAdapter(RuntimeEnvironment.getApplication());
		long paris = db.insertLocation(new City(0, "Paris", null, "France", 48.8566, 2.3522));
		db.updateFeed(paris, WeatherDbAdapter.TYPE_CURRENT, observations(12));
		// A one-day forecast for Paris gives the first page forecast text that must later be
		// cleared.
		db.updateFeed(paris, WeatherDbAdapter.TYPE_FORECAST, "{\"forecastList\":[{\"dateTime\":" + System.currentTimeMillis()
				+ ",\"dayTitle\":\"Today\",\"high\":15,\"low\":4,\"dayIcon\":\"cond000\"}]}");
		db.insertLocation(new City(0, "Berlin", null, "Germany", 52.52, 13.405));
		db.close();
		MyGallery gallery = (MyGallery) Robolectric.buildActivity(HomeActivity.class, LAUNCH).setup().get().findViewById(ResId.gallery);
		View page = gallery.getSelectedView();
		assertEquals("12°", text(page, ResId.currentCondition));
		assertEquals("4°", text(page, ResId.forecastTemp1));

		// Passing Paris's page as the view to reuse makes the adapter fill it in for Berlin, which
		// has no feeds.
		page = gallery.getAdapter().getView(1, page, gallery);
		assertEquals("Berlin", text(page, ResId.cityName));
		// The current texts, the first forecast day's texts and the current icon are all empty, so
		// nothing of Paris's weather is left on the reused page.
		assertEquals("", text(page, ResId.currentCondition) + text(page, ResId.currentDetails));
		assertEquals("", text(page, ResId.forecastDay1) + text(page, ResId.forecastTemp1) + text(page, ResId.forecastInfo1));
		assertNull(((ImageView) page.findViewById(ResId.currentIcon)).getDrawable());
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
