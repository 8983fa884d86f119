/*
 * Checks the location table's ordering through order() after insert, move, delete and the
 * current-location row, plus an upgrade from a version 1 database. Every test starts from A, B and
 * C inserted in that order.
 */
package com.zendanix.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zendanix.forecast.City;
import com.zendanix.forecast.Skin;
import com.zendanix.forecast.WidgetConfig;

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
		// getLocations(true) also lists the current location, which the last test relies on.
		List<String> names = new ArrayList<>();
		for (Object city : db.getLocations(true))
			names.add(((City) city).getCity() + ((City) city).getPosition());
		return String.join(" ", names);
	}

	@Test
	public void insertAddsAtTheBottom() {
		// The list runs from the highest position down, and the newest row takes position 1 at the
		// bottom.
		assertEquals("A3 B2 C1", order());
	}

	@Test
	public void moveShiftsTheRowsBetween() {
		// C takes A's place at the top and A and B move down: C3 A2 B1. Moving C to B's place,
		// position 1, then restores the start.
		db.moveLocation(c, a);
		assertEquals("C3 A2 B1", order());
		db.moveLocation(c, b);
		assertEquals("A3 B2 C1", order());
	}

	@Test
	public void moveAndDeleteOfAMissingLocationChangeNothing() {
		// A missing id on either side leaves positions as they were, and deleting it reports 0
		// rows.
		db.moveLocation(99, a);
		db.moveLocation(a, 99);
		assertEquals(0, db.deleteLocation(99));
		assertEquals("A3 B2 C1", order());
	}

	@Test
	public void aVersion1DatabaseIsUpgradedAndStoresWidgets() {
		db.close();
		Context app = RuntimeEnvironment.getApplication();
		app.deleteDatabase("weather.db");
		SQLiteDatabase old = app.openOrCreateDatabase("weather.db", Context.MODE_PRIVATE, null);
		// This builds a version 1 schema with only location and feed tables and no widget table.
		// Opening it through the adapter must upgrade it before saveConfig can store widget 7.
		old.execSQL("create table location (_id integer primary key autoincrement, loc_city text NOT NULL, loc_state text, "
				+ "loc_country text, loc_latitude double NOT NULL, loc_longitude double NOT NULL, loc_type integer NOT NULL, "
				+ "loc_num integer NOT NULL);");
		old.execSQL("create table feed (fee_location_id integer NOT NULL, fee_type integer NOT NULL, fee_content text NOT NULL, "
				+ "fee_lastupdate integer NOT NULL, PRIMARY KEY (fee_location_id, fee_type));");
		old.setVersion(1);
		old.close();

		db = new WeatherDbAdapter(app);
		long id = db.insertLocation(new City(0, "A", null, "X", 1.0, 1.0));
		db.saveConfig(new WidgetConfig(7, 1, new Skin(1, "Default"), db.getLocation(id), 0xFFFFFFFF));
		assertEquals(1, db.getWidget(7).getType());
	}

	@Test
	public void deleteClosesTheGap() {
		// B still has a feed row when deleted, and the positions close up.
		db.updateFeed(b, WeatherDbAdapter.TYPE_CURRENT, "{}");
		db.deleteLocation(b);
		assertEquals("A2 C1", order());
	}

	@Test
	public void currentLocationIsInsertedOnceThenUpdated() {
		db.updateCurrentLocation(new City("Paris", "France", 48.8566, 2.3522));
		// The second call updates the same row instead of adding one. Lyon takes position 1 and
		// the rest move up once; getLocations(false) leaves it out.
		db.updateCurrentLocation(new City("Lyon", "France", 45.764, 4.8357));
		assertEquals("A4 B3 C2 Lyon1", order());
		assertEquals(3, db.getLocations(false).size());
		assertEquals(true, db.getCurrentLocation().isCurrentLocation());
	}
}
