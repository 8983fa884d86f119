/*
 * Checks how a DayForecast tells night from its sunrise and sunset, and which icon it gives at
 * night, using forecasts at chosen hours of one fixed day. The at helper sets the condition,
 * sunrise and sunset before the date, so each case differs only in the hour and the condition
 * code.
 */
package com.zendanix.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zendanix.weatherlibrary.DrawableIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DayForecastTest {

	private static final long HOUR = 3600000L;
	// 2026-12-16 00:00 GMT
	private static final long DAY = 1797379200000L;

	private static DayForecast at(long date, String condition) {
		DayForecast forecast = new DayForecast();
		forecast.setCondition(condition);
		// sunrise and sunset of the day before: only their time of day counts
		forecast.setSunrise(DAY - 24 * HOUR + 7 * HOUR);
		// With sunrise at 7:00 and sunset at 17:00, both 7:00 and 17:00 count as day, while 6:00
		// and 18:00 count as night.
		forecast.setSunset(DAY - 24 * HOUR + 17 * HOUR);
		forecast.setDate(date);
		return forecast;
	}

	@Test
	public void nightIsBeforeSunriseOrAfterSunset() {
		assertTrue(at(DAY + 6 * HOUR, "cond000").isNight());
		assertFalse(at(DAY + 7 * HOUR, "cond000").isNight());
		assertFalse(at(DAY + 12 * HOUR, "cond000").isNight());
		assertFalse(at(DAY + 17 * HOUR, "cond000").isNight());
		assertTrue(at(DAY + 18 * HOUR, "cond000").isNight());
		// A forecast with neither sunrise nor sunset set is not night at midnight.
		DayForecast noSun = new DayForecast();
		noSun.setDate(DAY);
		assertFalse(noSun.isNight());
	}

	@Test
	public void nightIconsReplaceDayIconsThatHaveOne() {
		// At 22:00 cond000 and cond041 swap to another icon, cond005 keeps its own, and cond500
		// gives null; at noon cond000 keeps its day icon.
		assertEquals(DrawableIds.COND_017_ICON, (int) at(DAY + 22 * HOUR, "cond000").getNightIcon());
		assertEquals(DrawableIds.COND_038_NIGHT_ICON, (int) at(DAY + 22 * HOUR, "cond041").getNightIcon());
		assertEquals(DrawableIds.COND_000_ICON, (int) at(DAY + 12 * HOUR, "cond000").getNightIcon());
		assertEquals(DrawableIds.COND_005_ICON, (int) at(DAY + 22 * HOUR, "cond005").getNightIcon());
		assertEquals(null, at(DAY + 22 * HOUR, "cond500").getNightIcon());
	}
}
