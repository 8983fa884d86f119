/*
 * Defines the names of the location, feed and widget tables and their columns, which
 * WeatherDbAdapter reads through a static import, and builds or upgrades the schema.
 * SQLiteOpenHelper calls onCreate for a new database file and onUpgrade when the stored version is
 * below DATABASE_VERSION.
 */
package com.zendanix.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class WeatherDbHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "weather.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing files, so each bump needs a
	 * matching step there.
	 */
	private static final int DATABASE_VERSION = 4;

	// Location table
	static final String LOCATION_TABLE_NAME = "location";
	static final String LOCATION_ID = "_id";
	static final String LOCATION_CITY = "loc_city";
	static final String LOCATION_STATE = "loc_state";
	static final String LOCATION_COUNTRY = "loc_country";
	static final String LOCATION_LATITUDE = "loc_latitude";
	static final String LOCATION_LONGITUDE = "loc_longitude";
	static final String LOCATION_TYPE = "loc_type";
	static final String LOCATION_NUM = "loc_num";

	// Feed table
	static final String FEED_TABLE_NAME = "feed";
	/**
	 * Feed rows have no _id of their own; location id plus type is their primary key, which lets
	 * the adapter's update-then-insert keep one row per pair.
	 */
	static final String FEED_LOCATION_ID = "fee_location_id";
	static final String FEED_TYPE = "fee_type";
	static final String FEED_CONTENT = "fee_content";
	static final String FEED_LASTUPDATE = "fee_lastupdate";

	// Widget table
	static final String WIDGET_TABLE_NAME = "widget";
	static final String WIDGET_ID = "_id";
	static final String WIDGET_TYPE = "wid_type";
	static final String WIDGET_SKIN_NAME = "wid_skin";
	static final String WIDGET_LOCATION_ID = "wid_location_id";
	static final String WIDGET_TEXT_COLOR = "wid_text_color";

	public WeatherDbHelper(final Context context) {
		// A null cursor factory gives the default cursors.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public final void onCreate(final SQLiteDatabase database) {
		// Create the locations table
		String createLocationsTable = "create table " + LOCATION_TABLE_NAME + " " + "(" + LOCATION_ID
				+ " integer primary key autoincrement, " + LOCATION_CITY + " text NOT NULL, " + LOCATION_STATE + " text, "
				+ LOCATION_COUNTRY + " text, " + LOCATION_LATITUDE + " double NOT NULL, " + LOCATION_LONGITUDE
				+ " double NOT NULL, " + LOCATION_TYPE + " integer NOT NULL, " + LOCATION_NUM + " integer NOT NULL);";

		// Create the feeds table
		String createFeedsTable = "create table " + FEED_TABLE_NAME + " " + "(" + FEED_LOCATION_ID + " integer NOT NULL, "
				+ FEED_TYPE + " integer NOT NULL, " + FEED_CONTENT + " text NOT NULL, " + FEED_LASTUPDATE + " integer NOT NULL, "
				+ "PRIMARY KEY (" + FEED_LOCATION_ID + "," + FEED_TYPE + "), " + "CONSTRAINT fk_loc " + "FOREIGN KEY ("
				+ FEED_LOCATION_ID + ") REFERENCES " + LOCATION_TABLE_NAME + "(" + LOCATION_ID + ") ON DELETE CASCADE);";

		// Create the widgets table
		String createWidgetsTable = "create table " + WIDGET_TABLE_NAME + " " + "(" + WIDGET_ID
				+ " integer primary key, " + WIDGET_TYPE + " integer NOT NULL, " + WIDGET_SKIN_NAME + " text NOT NULL, "
				+ WIDGET_LOCATION_ID + " integer NOT NULL, " + WIDGET_TEXT_COLOR + " integer NOT NULL, " + "CONSTRAINT fk_widget_loc "
				+ "FOREIGN KEY (" + WIDGET_LOCATION_ID + ") REFERENCES " + LOCATION_TABLE_NAME + "(" + LOCATION_ID
				+ ") ON DELETE CASCADE);";

		database.execSQL(createLocationsTable);
		database.execSQL(createFeedsTable);
		// The widget _id has no autoincrement, so each row takes the id given when it is saved;
		// onUpgrade builds this same table for version 1 files.
		database.execSQL(createWidgetsTable);
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {

		// Steps are cumulative from version 2; a database at version 1 gets the whole widgets table.
		if (oldVersion < 2) {
			// Create the widgets table
			String createWidgetsTable = "create table " + WIDGET_TABLE_NAME + " " + "(" + WIDGET_ID
					+ " integer primary key, " + WIDGET_TYPE + " integer NOT NULL, " + WIDGET_SKIN_NAME + " text NOT NULL, "
					+ WIDGET_LOCATION_ID + " integer NOT NULL, " + WIDGET_TEXT_COLOR + " integer NOT NULL, "
					+ "CONSTRAINT fk_widget_loc " + "FOREIGN KEY (" + WIDGET_LOCATION_ID + ") REFERENCES " + LOCATION_TABLE_NAME
					+ "(" + LOCATION_ID + ") ON DELETE CASCADE);";
			// A version 1 file gets the table in its full current form, so the later steps, which
			// add columns it already has, are skipped for it by their lower bound of 2.
			database.execSQL(createWidgetsTable);
		}

		// Version 2 files gain the text color column, added without NOT NULL, which SQLite refuses
		// for an added column without a default; existing rows are then set to -1.
		if (oldVersion >= 2 && oldVersion < 3) {
			// Add text color
			database.execSQL("ALTER TABLE " + WIDGET_TABLE_NAME + " ADD COLUMN " + WIDGET_TEXT_COLOR + " integer;");
			database.execSQL("UPDATE " + WIDGET_TABLE_NAME + " SET " + WIDGET_TEXT_COLOR + " = -1;");
		}

		// Files at version 2 or 3 gain the type column, with existing widgets set to type 0; a
		// version 3 file skips only the text color step.
		if (oldVersion >= 2 && oldVersion < 4) {
			// Add type
			database.execSQL("ALTER TABLE " + WIDGET_TABLE_NAME + " ADD COLUMN " + WIDGET_TYPE + " integer;");
			database.execSQL("UPDATE " + WIDGET_TABLE_NAME + " SET " + WIDGET_TYPE + " = 0;");
		}
	}
}
