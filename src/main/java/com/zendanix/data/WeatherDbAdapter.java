/*
 * Stores saved locations, cached weather replies and widget settings in the SQLite database opened
 * by WeatherDbHelper, whose table and column names come in through the static import. Each
 * location row carries a position in LOCATION_NUM; inserting, moving and deleting shift the other
 * positions inside a transaction so they stay a run from 1 upward. Reading a location also loads
 * its cached current and forecast feeds, and reading a widget loads its location, so one read can
 * run several queries. The device's own location is one row marked with STATUS_CURRENT and is
 * updated in place.
 */
package com.zendanix.data;

import static com.zendanix.data.WeatherDbHelper.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zendanix.forecast.CachedResponse;
import com.zendanix.forecast.City;
import com.zendanix.forecast.Skin;
import com.zendanix.forecast.WidgetConfig;

import java.util.ArrayList;

/**
 * Database access helper for locations, feeds and widgets.
 */
public final class WeatherDbAdapter {
	/**
	 * Column lists for full location and widget reads; cursorToLocation and cursorToWidget look up
	 * each of these by name, so a column dropped here makes those lookups fail.
	 */
	private static final String[] LOCATION_TABLE_PARAMS = {LOCATION_ID, LOCATION_CITY, LOCATION_STATE, LOCATION_COUNTRY,
			LOCATION_LATITUDE, LOCATION_LONGITUDE, LOCATION_TYPE, LOCATION_NUM};
	private static final String[] WIDGET_TABLE_PARAMS = {WIDGET_ID, WIDGET_TYPE, WIDGET_LOCATION_ID, WIDGET_SKIN_NAME,
			WIDGET_TEXT_COLOR};

	// Feed types
	public static final int TYPE_CURRENT = 101;
	/**
	 * Values stored in the feed type column; a location keeps at most one feed row per type
	 * because location id and type form the feed table's primary key.
	 */
	public static final int TYPE_FORECAST = 102;

	// Location type of the device's current location
	private static final int STATUS_CURRENT = 1;

	/**
	 * The helper owns the connection; close goes through it, after which database can no longer be
	 * used.
	 */
	private WeatherDbHelper dbHelper;
	private SQLiteDatabase database;

	public WeatherDbAdapter(final Context context) {
		dbHelper = new WeatherDbHelper(context);
		// Opening for writing creates or upgrades the schema here, so a failure to open surfaces
		// from the constructor.
		database = dbHelper.getWritableDatabase();
	}

	// Location
	private Cursor queryLocationNumRange(final int min, final int max) {
		// Both bounds are inclusive and rows come back in ascending position; moveLocation relies
		// on this to pick exactly the locations between two positions.
		return database.query(LOCATION_TABLE_NAME, new String[]{LOCATION_ID, LOCATION_NUM}, LOCATION_NUM + ">=" + min + " AND " + LOCATION_NUM
				+ "<=" + max, null, null, null, LOCATION_NUM, null);
	}

	// Feeds
	private CachedResponse queryFeed(final long locationId, final int type) {
		Cursor cursor = database.query(FEED_TABLE_NAME, new String[]{FEED_CONTENT, FEED_LASTUPDATE}, FEED_LOCATION_ID + "=" + locationId
				+ " AND " + FEED_TYPE + "=" + type, null, null, null, null, null);
		// Stays null when the location has no feed of this type; the primary key allows at most
		// one matching row.
		CachedResponse feed = null;
		if (cursor.moveToFirst()) {
			feed = new CachedResponse(cursor.getString(cursor.getColumnIndex(FEED_CONTENT)), cursor.getLong(cursor
					.getColumnIndex(FEED_LASTUPDATE)));
		}
		cursor.close();
		return feed;
	}

	/**
	 * Reads the cursor's current row, which must hold every column in LOCATION_TABLE_PARAMS, then
	 * runs two more queries to attach any cached current and forecast feed.
	 */
	private City cursorToLocation(final Cursor cursor) {
		long locationId = cursor.getLong(cursor.getColumnIndex(LOCATION_ID));
		String city = cursor.getString(cursor.getColumnIndex(LOCATION_CITY));
		String state = cursor.getString(cursor.getColumnIndex(LOCATION_STATE));
		String country = cursor.getString(cursor.getColumnIndex(LOCATION_COUNTRY));
		Double latitude = cursor.getDouble(cursor.getColumnIndex(LOCATION_LATITUDE));
		Double longitude = cursor.getDouble(cursor.getColumnIndex(LOCATION_LONGITUDE));

		City loc = new City(locationId, city, state, country, latitude, longitude);
		loc.setStatus(cursor.getInt(cursor.getColumnIndex(LOCATION_TYPE)));
		loc.setPosition(cursor.getInt(cursor.getColumnIndex(LOCATION_NUM)));

		CachedResponse feed = queryFeed(locationId, TYPE_CURRENT);
		if (feed != null) {
			loc.setCurrentData(feed);
		}

		feed = queryFeed(locationId, TYPE_FORECAST);
		if (feed != null) {
			loc.setForecastData(feed);
		}

		return loc;
	}

	/**
	 * Returns the number of rows changed, 0 when the id does not exist.
	 */
	private int updateLocationNum(final long locationId, final int num) {
		ContentValues values = new ContentValues();
		values.put(LOCATION_NUM, num);
		return database.update(LOCATION_TABLE_NAME, values, LOCATION_ID + "=" + locationId, null);
	}

	// Widget
	private WidgetConfig cursorToWidget(final Cursor cursor) {
		int widgetId = cursor.getInt(cursor.getColumnIndex(WIDGET_ID));
		int widgetType = cursor.getInt(cursor.getColumnIndex(WIDGET_TYPE));
		String skinName = cursor.getString(cursor.getColumnIndex(WIDGET_SKIN_NAME));
		long locationId = cursor.getLong(cursor.getColumnIndex(WIDGET_LOCATION_ID));
		int textColor = cursor.getInt(cursor.getColumnIndex(WIDGET_TEXT_COLOR));
		// getLocation returns null when the widget's location row is gone, so the config can carry
		// a null city.
		return new WidgetConfig(widgetId, widgetType, new Skin(widgetType, skinName), getLocation(locationId),
				textColor);
	}

	/**
	 * Loads the full location, including both feed queries, just to read its position; null means
	 * no such id.
	 */
	private Integer getLocationNum(final long locationId) {
		City loc = getLocation(locationId);
		return loc == null ? null : loc.getPosition();
	}

	public final long insertLocation(final City location) {
		database.beginTransaction();
		try {
			// Every existing location moves up one so the new one can take position 1; positions
			// 1, 2, 3 become 2, 3, 4. Since lists are read by descending position, the newest
			// location is listed last.
			database.execSQL("UPDATE " + LOCATION_TABLE_NAME + " SET " + LOCATION_NUM + " = " + LOCATION_NUM + "+1" + ";");
			ContentValues values = new ContentValues();
			values.put(LOCATION_CITY, location.getCity());
			values.put(LOCATION_STATE, location.getState());
			values.put(LOCATION_COUNTRY, location.getCountry());
			values.put(LOCATION_LATITUDE, location.getLatitude());
			values.put(LOCATION_LONGITUDE, location.getLongitude());
			values.put(LOCATION_TYPE, location.getStatus());
			values.put(LOCATION_NUM, 1);

			// The returned id is the new row's autoincremented _id.
			long id = database.insert(LOCATION_TABLE_NAME, null, values);
			Log.d("DbAdapter", "Creating location with type " + location.getStatus() + " (" + location.getCity() + ")");
			database.setTransactionSuccessful();
			return id;
		}finally {
			database.endTransaction();
		}
	}

	/**
	 * Inserts rather than replaces, with the widget's own id as _id, so saving an id already
	 * stored makes insert return -1 instead of overwriting it.
	 */
	public final long saveConfig(final WidgetConfig widget) {
		ContentValues values = new ContentValues();
		values.put(WIDGET_ID, widget.getWidgetId());
		values.put(WIDGET_TYPE, widget.getType());
		values.put(WIDGET_SKIN_NAME, widget.getSkin().getName());
		values.put(WIDGET_LOCATION_ID, widget.getCity().getId());
		values.put(WIDGET_TEXT_COLOR, widget.getTextColor());
		return database.insert(WIDGET_TABLE_NAME, null, values);
	}

	public final City getLocation(final long locationId) {
		Cursor cursor = database.query(LOCATION_TABLE_NAME, LOCATION_TABLE_PARAMS, LOCATION_ID + "=" + locationId, null,
				null, null, null, null);
		City loc = null;
		if (cursor.moveToFirst()) {
			loc = cursorToLocation(cursor);
		}
		cursor.close();
		return loc;
	}

	public final WidgetConfig getWidget(final int id) {
		Cursor cursor = database.query(WIDGET_TABLE_NAME, WIDGET_TABLE_PARAMS, WIDGET_ID + "=" + id, null, null, null, null,
				null);
		WidgetConfig widget = null;
		if (cursor.moveToFirst()) {
			widget = cursorToWidget(cursor);
		}
		cursor.close();
		return widget;
	}

	public final ArrayList<City> getLocations(final boolean includeCurrent) {
		// A null selection returns every row, the current location included; otherwise the
		// STATUS_CURRENT row is filtered out.
		Cursor cursor = database.query(LOCATION_TABLE_NAME, LOCATION_TABLE_PARAMS, includeCurrent ? null : LOCATION_TYPE + "!="
				+ STATUS_CURRENT, null, null, null, LOCATION_NUM + " DESC", null);

		ArrayList<City> locations = new ArrayList<City>();
		while (cursor.moveToNext()) {
			locations.add(cursorToLocation(cursor));
		}
		cursor.close();

		return locations;
	}

	public final void close() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	public final void updateFeed(final long locationId, final int type, final String content) {
		// Null content leaves the stored feed and its timestamp unchanged; each write stamps the
		// time now, which expireFeeds can later push back.
		if (content != null) {
			ContentValues values = new ContentValues();
			values.put(FEED_CONTENT, content);
			values.put(FEED_LASTUPDATE, System.currentTimeMillis());

			// Update query
			int updated = database.update(FEED_TABLE_NAME, values, FEED_LOCATION_ID + "=" + locationId + " AND " + FEED_TYPE
					+ "=" + type, null);
			// Ok, if nothing was updated, probably it doesn't exist yet, so
			// insert a new row
			if (updated == 0) {
				// The key columns are added only for the insert, since the update already matched
				// on them; the primary key on location and type keeps this to one row.
				values.put(FEED_LOCATION_ID, locationId);
				values.put(FEED_TYPE, type);
				database.insert(FEED_TABLE_NAME, null, values);
			}
		}
	}

	/*
	 * Locations are listed by descending position, so the lowest position is at the bottom of the list.
	 */
	public final void moveLocation(final long fromLocationId, final long toLocationId) {
		Integer fromPos = getLocationNum(fromLocationId);
		Integer toPos = getLocationNum(toLocationId);

		if (fromPos != null && toPos != null) {
			database.beginTransaction();
			try {
				// With positions 1 to 5, moving 4 to 2 takes rows at 2 and 3 up to 3 and 4, then
				// the moved row takes 2. Moving 2 to 4 takes rows at 3 and 4 down to 2 and 3. When
				// both positions are equal the range is empty and only the final update runs.
				if (toPos < fromPos) {
					// Increase positions
					Cursor cursor = queryLocationNumRange(toPos, fromPos - 1);
					while (cursor.moveToNext()) {
						long id = cursor.getLong(cursor.getColumnIndex(LOCATION_ID));
						int pos = cursor.getInt(cursor.getColumnIndex(LOCATION_NUM));
						updateLocationNum(id, pos + 1);
					}
					cursor.close();
				}else {
					// Decrease positions
					Cursor cursor = queryLocationNumRange(fromPos + 1, toPos);
					while (cursor.moveToNext()) {
						long id = cursor.getLong(cursor.getColumnIndex(LOCATION_ID));
						int pos = cursor.getInt(cursor.getColumnIndex(LOCATION_NUM));
						updateLocationNum(id, pos - 1);
					}
					cursor.close();
				}
				// Done last because setting it first would put the moved row at toPos, inside the
				// range, and shift it with the others.
				updateLocationNum(fromLocationId, toPos);
				database.setTransactionSuccessful();
			}finally {
				database.endTransaction();
			}
		}
	}

	public final int deleteLocation(final long locationId) {
		database.beginTransaction();
		try {
			// The position is read before the delete; rows above it move down one, so positions 1,
			// 2, 3, 4 with 2 deleted become 1, 2, 3. For an unknown id the lookup gives null, the
			// condition compares with NULL and no row changes.
			database.execSQL("UPDATE " + LOCATION_TABLE_NAME + " SET " + LOCATION_NUM + " = " + LOCATION_NUM + "-1" + " WHERE "
					+ LOCATION_NUM + " > " + getLocationNum(locationId) + ";");
			// Feed and widget rows for the location go in the same transaction, so the shift and
			// all three deletes happen together or not at all.
			database.delete(FEED_TABLE_NAME, FEED_LOCATION_ID + "=" + locationId, null);
			database.delete(WIDGET_TABLE_NAME, WIDGET_LOCATION_ID + "=" + locationId, null);
			// Number of location rows deleted, 0 for an unknown id.
			int val = database.delete(LOCATION_TABLE_NAME, LOCATION_ID + "=" + locationId, null);
			database.setTransactionSuccessful();

			return val;
		}finally {
			database.endTransaction();
		}
	}

	public final void expireFeeds() {
		// Two hours plus one minute in the past
		long expirationThreshold = System.currentTimeMillis() - 7200000L - (60 * 1000);
		ContentValues values = new ContentValues();
		values.put(FEED_LASTUPDATE, expirationThreshold);
		// Only the timestamp moves; with no where clause every feed row is stamped 7,260,000 ms
		// before now and keeps its content.
		database.update(FEED_TABLE_NAME, values, null, null);
	}

	public final void updateCurrentLocation(final City location) {
		// State may be null, but city, country and both coordinates must be set, or nothing is
		// written.
		if (location.getCity() != null && location.getCountry() != null && location.getLatitude() != null
				&& location.getLongitude() != null) {
			ContentValues values = new ContentValues();
			values.put(LOCATION_CITY, location.getCity());
			values.put(LOCATION_STATE, location.getState());
			values.put(LOCATION_COUNTRY, location.getCountry());
			values.put(LOCATION_LATITUDE, location.getLatitude());
			values.put(LOCATION_LONGITUDE, location.getLongitude());
			// Update query
			int updated = database.update(LOCATION_TABLE_NAME, values, LOCATION_TYPE + "=" + STATUS_CURRENT, null);
			// If there is no updated row, probably doesn't exist yet, so
			// insert new
			if (updated == 0) {
				// A row is inserted only when none is marked current, taking position 1 and
				// shifting the others up; an existing current row keeps its position.
				location.setStatus(STATUS_CURRENT);
				insertLocation(location);
			}
		}
	}

	public final int deleteWidget(final long id) {
		// Returns the number of widget rows deleted, 0 when none had this id.
		return database.delete(WIDGET_TABLE_NAME, WIDGET_ID + "=" + id, null);
	}

	public final City getCurrentLocation() {
		Cursor cursor = database.query(LOCATION_TABLE_NAME, LOCATION_TABLE_PARAMS, LOCATION_TYPE + "=" + STATUS_CURRENT,
				null, null, null, null, null);
		City loc = null;
		// Only the first match is used if more than one row is marked current.
		if (cursor.moveToFirst()) {
			loc = cursorToLocation(cursor);
		}
		cursor.close();
		return loc;
	}

	public final ArrayList<WidgetConfig> getWidgets() {
		Cursor cursor = database.query(WIDGET_TABLE_NAME, WIDGET_TABLE_PARAMS, null, null, null, null, null, null);
		ArrayList<WidgetConfig> widgets = new ArrayList<WidgetConfig>();
		// Each widget also loads its location and that location's feeds, so this runs several
		// queries per widget.
		while (cursor.moveToNext()) {
			widgets.add(cursorToWidget(cursor));
		}
		cursor.close();
		return widgets;
	}

}
