/*
 * Checks City's caching rules. These cover how old current conditions and forecasts may be before
 * they count as expired or no longer fresh, which forecast days are kept, and that a forecast
 * needs current conditions.
 */
package com.zendanix.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityTest {

	private static final long DAY = 24 * 3600000L;

	/**
	 * Builds JSON with one entry per day from fromDay to toDay inclusive, each dated now plus that
	 * many days.
	 */
	private static String forecast(long now, int fromDay, int toDay) {
		StringBuilder json = new StringBuilder("{\"forecastList\":[");
		for (int d = fromDay; d <= toDay; d++)
			json.append(d == fromDay ? "" : ",").append("{\"dateTime\":").append(now + d * DAY)
					.append(",\"dayTitle\":\"Day\",\"high\":20,\"low\":10,\"dayIcon\":\"cond004\"}");
		return json.append("]}").toString();
	}

	/**
	 * The response is stamped as fetched age milliseconds before now.
	 */
	private static City cityWithCurrentData(long now, long age) {
		City city = new City(1, "Paris", null, "France", 48.8566, 2.3522);
		city.setCurrentData(new CachedResponse("{\"temperature\":12,\"temperatureHigh\":15,\"temperatureLow\":4,\"icon\":\"cond000\","
				+ "\"dateTime\":" + now + ",\"sunriseDateTime\":" + now + ",\"sunsetDateTime\":" + now + "}", now - age));
		return city;
	}

	@Test
	public void currentDataExpireByAge() {
		long now = System.currentTimeMillis();
		// With no current data the city counts as expired. At 7,300,000 ms against a 7,200,000 ms
		// limit it is expired; at age 0 it is not.
		assertTrue(new City(1, "Paris", null, "France", 48.8566, 2.3522).isCurrentExpired(7200000L));
		assertFalse(cityWithCurrentData(now, 0).isCurrentExpired(7200000L));
		assertTrue(cityWithCurrentData(now, 7300000L).isCurrentExpired(7200000L));
		assertTrue(cityWithCurrentData(now, 0).isCurrentFresh());
		// Fresh at age 0 but not at 1,900,000 ms, about 32 minutes.
		assertFalse(cityWithCurrentData(now, 1900000L).isCurrentFresh());
	}

	@Test
	public void forecastDropsDaysBeforeTodayAndShortForecastsExpireAfterAMinute() {
		long now = System.currentTimeMillis();
		City city = cityWithCurrentData(now, 0);
		city.setForecastData(new CachedResponse(forecast(now, -2, 4), now));
		// Days -2 to 4 make seven entries. The two before today are dropped, leaving 5, with today
		// first.
		assertEquals(5, city.getForecasts().size());
		assertEquals(city.getForecasts().get(0).getDayName(), new java.text.SimpleDateFormat("EEEE").format(now).toUpperCase());
		assertFalse(city.isForecastExpired(43200000L));
		assertTrue(city.isForecastFresh());

		city.setForecastData(new CachedResponse(forecast(now, 0, 4), now - 61000));
		// Fetched 61 s ago, a five-day list is expired within the 12-hour limit while a six-day
		// list is not.
		assertTrue(city.isForecastExpired(43200000L));
		city.setForecastData(new CachedResponse(forecast(now, 0, 5), now - 61000));
		assertFalse(city.isForecastExpired(43200000L));
	}

	@Test
	public void forecastNeedsCurrentConditions() {
		City city = new City(1, "Paris", null, "France", 48.8566, 2.3522);
		city.setForecastData(new CachedResponse(forecast(System.currentTimeMillis(), 0, 6), System.currentTimeMillis()));
		// Without current conditions, the forecast list is empty and counts as expired.
		assertTrue(city.getForecasts().isEmpty());
		assertTrue(city.isForecastExpired(43200000L));
	}
}
