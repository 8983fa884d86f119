package com.zendanix.data;

import static org.junit.Assert.assertEquals;

import com.zendanix.forecast.City;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherDbAdapterTest {

	private WeatherDbAdapter db;
	private long a, b, c;

	@Before
	public void setUp() {
		db = new WeatherDbAdapter(RuntimeEnvironment.getApplication());
		a = db.insertLocation(new City(0, "A", null, "X", 1.0, 1.0));
		b = db.insertLocation(new City(0, "B", null, "X", 2.0, 2.0));
		c = db.insertLocation(new City(0, "C", null, "X", 3.0, 3.0));
	}

	/** The listed order, and each location's position. */
	private String order() {
		List<String> names = new ArrayList<>();
		for (Object city : db.getLocations(true))
			names.add(((City) city).getCity() + ((City) city).getVersion());
		return String.join(" ", names);
	}

	@Test
	public void insertAddsAtTheBottom() {
		assertEquals("A3 B2 C1", order());
	}

	@Test
	public void moveShiftsTheRowsBetween() {
		db.moveLocation(c, a);
		assertEquals("C3 A2 B1", order());
		db.moveLocation(c, b);
		assertEquals("A3 B2 C1", order());
	}

	@Test
	public void deleteClosesTheGap() {
		db.updateFeed(b, 101, "{}");
		db.deleteLocation(b);
		assertEquals("A2 C1", order());
	}

	@Test
	public void currentLocationIsInsertedOnceThenUpdated() {
		db.updateCurrentLocation(new City("Paris", "France", 48.8566, 2.3522));
		db.updateCurrentLocation(new City("Lyon", "France", 45.764, 4.8357));
		assertEquals("A4 B3 C2 Lyon1", order());
		assertEquals(3, db.getLocations(false).size());
		assertEquals(true, db.getCurrentLocation().isSelected());
	}
}
