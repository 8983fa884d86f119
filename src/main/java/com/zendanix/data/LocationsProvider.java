/*
 * Answers search-suggestion queries for places: query hands the first selection argument to
 * buildSuggestionCursor, which sends the trimmed text to WeatherApi.searchLocations, reads the
 * "cityList" array from the JSON reply and adds one suggestion row per entry. Insert, update and
 * delete change nothing and report zero rows or a null Uri.
 */
package com.zendanix.data;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.zendanix.forecast.City;
import com.zendanix.weather.WeatherApi;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationsProvider extends ContentProvider {
	private static Cursor buildSuggestionCursor(final String query) {
		final String[] columns = {BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2,
				SearchManager.SUGGEST_COLUMN_INTENT_DATA};
		// Trimmed so leading or trailing spaces are not sent with the search; this runs outside
		// the try, so a null query throws here.
		final String q = query.trim();
		final MatrixCursor cursor = new MatrixCursor(columns);
		
		// Any exception while fetching or parsing ends the loop, and the cursor is returned with
		// only the rows added before it; a null reply gives an empty cursor.
		try {
			String content = WeatherApi.searchLocations(q);
			if (content != null) {
				JSONArray json = new JSONObject(content).getJSONArray("cityList");		
				for (int i = 0; i < json.length(); i++) {
					String jCity = json.getJSONObject(i).toString();
					City city = new City(jCity);
					// The row id is the list index, and the intent data holds the city's full
					// JSON, so picking a suggestion passes that JSON on rather than just the name.
					cursor.addRow(new Object[]{new Long(i), city.getCity(), city.getDisplayName(), jCity});
				}
			}
		}catch (Exception ignored) {}
		
		return cursor;
	}

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(final Uri uri) {
		return SearchManager.SUGGEST_MIME_TYPE;
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	/* This provider only serves search suggestions, so the cursor is built from the query in args. */
	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
			final String sortOrder) {
		return buildSuggestionCursor(selectionArgs[0]);
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection,
			final String[] selectionArgs) {
		return 0;
	}
}
