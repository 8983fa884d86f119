package com.zendanix.weatherlibrary;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zendanix.Host;
import com.zendanix.data.WeatherDbAdapter;
import com.zendanix.forecast.City;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	static final Intent LAUNCH = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
			.setClassName("com.zendanix.weather", HomeActivity.class.getName());

	static String observations(int temperature) {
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
		db.updateFeed(id, 101, observations(12));
		db.close();

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, LAUNCH).setup().get();
		Host.idle();

		View page = ((com.zendanix.widget.MyGallery) home.findViewById(ResId.gallery)).getSelectedView();
		assertEquals("Paris", ((TextView) page.findViewById(ResId.cityName)).getText().toString());
		assertEquals("12°", ((TextView) page.findViewById(ResId.currentCondition)).getText().toString());
	}
}
