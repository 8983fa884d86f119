/*
 * Queries the locations provider's search suggestions for a city prefix. It checks the second
 * row's id and texts, and the City parsed from its intent data.
 */
package com.zendanix.data;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.net.Uri;

import com.zendanix.forecast.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationsProviderTest {

	@Test
	public void suggestionsHaveARowPerMatchingCity() {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://com.zendanix.weather.locations/search_suggest_query"), null, " ?", new String[]{"spring "}, null);
		assertEquals(2, cursor.getCount());
		cursor.moveToPosition(1);
		assertEquals(1, cursor.getLong(cursor.getColumnIndex("_id")));
		assertEquals("Springfield", cursor.getString(cursor.getColumnIndex("suggest_text_1")));
		assertEquals("United States, MA", cursor.getString(cursor.getColumnIndex("suggest_text_2")));
		// suggest_intent_data holds a string City can be built from, carrying state and longitude.
		City city = new City(cursor.getString(cursor.getColumnIndex("suggest_intent_data")));
		assertEquals("MA", city.getState());
		assertEquals(-72.5898, city.getLongitude(), 0.0001);
		cursor.close();
	}
}
