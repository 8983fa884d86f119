/*
 * Runs SearchActivity the way the system would: with an ACTION_SEARCH intent that carries the
 * query, or with an ACTION_VIEW intent whose data is a suggestion's JSON. It then checks the
 * result list, the empty view and what is written to the database. The tests expect two matches
 * for "paris", France first and Texas second, and none for "Atlantis". setUp calls
 * Host.runAsyncTasksInLine before any activity is built.
 */
package com.zendanix.weatherlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanix.Host;
import com.zendanix.data.WeatherDbAdapter;
import com.zendanix.forecast.City;
import com.zendanix.widget.MyGallery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private WeatherDbAdapter db;

	@Before
	public void setUp() {
		Host.runAsyncTasksInLine();
		db = new WeatherDbAdapter(RuntimeEnvironment.getApplication());
	}

	/**
	 * Builds a fresh activity on every call, so each search starts from a new list. Host.idle()
	 * runs before the list is read.
	 */
	private static SearchActivity search(String query) {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query)).setup().get();
		Host.idle();
		return search;
	}

	/**
	 * The suppression covers the unchecked conversion of what getLocations returns to
	 * ArrayList<City>.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<City> stored() {
		return db.getLocations(true);
	}

	@Test
	public void searchListsMatchesAndATapStoresTheCityOnce() {
		SearchActivity search = search("paris");
		ListView list = search.getListView();
		assertEquals(2, list.getAdapter().getCount());
		// Builds row 1, the Texas match, through getView with no recycled view.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Paris", ((TextView) row.findViewById(ResId.cityName)).getText().toString());
		assertEquals("United States, TX", ((TextView) row.findViewById(ResId.cityDetail)).getText().toString());

		shadowOf(list).performItemClick(0);
		// One tap both stores the city and finishes the search.
		assertTrue(search.isFinishing());
		assertEquals(1, stored().size());
		assertEquals("France", stored().get(0).getCountry());

		// the same city again adds nothing; the Paris of Texas is another place
		shadowOf(search("Paris").getListView()).performItemClick(0);
		assertEquals(1, stored().size());
		shadowOf(search("Paris").getListView()).performItemClick(1);
		assertEquals(2, stored().size());
	}

	@Test
	public void aResultThatIsNoCityGetsAnEmptyRow() throws Exception {
		SearchActivity search = search("paris");
		ListView list = search.getListView();
		// Passes a real row from the search list as the convertView. This shows that an entry that
		// is a plain string, not a city object, clears the text already in that row.
		View row = new SearchResultAdapter(search, new JSONArray("[\"Paris\"]")).getView(0, list.getAdapter().getView(0, null, list), list);
		assertEquals("", ((TextView) row.findViewById(ResId.cityName)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(ResId.cityDetail)).getText().toString());
	}

	@Test
	public void searchWithNoMatchShowsNoResults() {
		SearchActivity search = search("Atlantis");
		assertEquals(0, search.getListView().getAdapter().getCount());
		// Once the search is over, the empty view holds the noResults text and the progress view
		// is gone.
		assertEquals(search.getString(StringIds.noResults), ((TextView) search.findViewById(android.R.id.empty)).getText().toString());
		assertEquals(View.GONE, search.findViewById(ResId.progress).getVisibility());
	}

	@Test
	public void suggestionOpensHomeOnTheStoredCity() {
		// With Tokyo already stored, Berlin becomes a second row. HomeActivity must then pick it
		// by the id in selected_id instead of showing the first city.
		db.insertLocation(new City(0, "Tokyo", null, "Japan", 35.6762, 139.6503));
		// The state is the string "null", which must be stored as a real null.
		String suggestion = "{\"city\":\"Berlin\",\"state\":\"null\",\"country\":\"Germany\",\"lat\":52.52,\"lon\":13.405}";
		// No Host.idle() here: the HomeActivity intent is expected to be started during setup
		// itself.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(suggestion))).setup().get();

		Intent home = shadowOf(search).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		City berlin = db.getLocation(home.getLongExtra("selected_id", -1));
		assertEquals("Berlin", berlin.getCity());
		assertEquals(null, berlin.getState());

		HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		Host.idle();
		// The gallery's selected page must show Berlin, so HomeActivity opened on the stored id
		// and not on Tokyo.
		View page = ((MyGallery) homeActivity.findViewById(ResId.gallery)).getSelectedView();
		assertEquals("Berlin", ((TextView) page.findViewById(ResId.cityName)).getText().toString());
	}
}
