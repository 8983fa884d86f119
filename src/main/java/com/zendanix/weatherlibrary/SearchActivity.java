package com.zendanix.weatherlibrary;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.zendanix.data.WeatherDbAdapter;
import com.zendanix.forecast.City;

import java.util.ArrayList;

public class SearchActivity extends ListActivity implements
		AdapterView.OnItemClickListener {

	// Database adapter
	private WeatherDbAdapter database;

	// UI elements
	private ProgressBar progressBar;
	private TextView emptyText;

	/**
	 * Reuses an entry other than the current location with the same city name whose distanceTo is
	 * below 100000.0. A same-named city farther away gets a new row. Returns the id of the found or
	 * inserted row.
	 */
	private long findOrInsertLocation(City selectedObject) {
		boolean myLocation = PreferenceManager.getDefaultSharedPreferences(
				this).getBoolean("mylocation", true);

		// Determine whether to add item or not
		ArrayList<City> items = database.getLocations(myLocation);
		long id = -1;
		for (City item : items) {
			if (!item.isCurrentLocation()
					&& selectedObject.getCity().equals(item.getCity())) {
				// Attempt to see if the locations are similar
				if (!(selectedObject.distanceTo(item) < 100000.0F))
					continue;
				id = item.getId();
				break;
			}
		}
		if (id == -1)
			id = database.insertLocation(selectedObject);
		return id;
	}

	private void handleIntent(Intent intent) {
		// ACTION_SEARCH hands the query to CityLoadTask. ACTION_VIEW builds a City from the data
		// string, stores it, opens HomeActivity on that id and finishes.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			final String query = intent.getStringExtra(SearchManager.QUERY);
			// Load data from search thru task
			new CityLoadTask(this).execute(query);
		} else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			// Open appropriate activity with the data location
			City city = new City(intent.getDataString());
			// Add data to database
			Intent itt = new Intent(this, HomeActivity.class);
			itt.putExtra("selected_id", findOrInsertLocation(city));
			startActivity(itt);
			finish();
		}
	}

	public final void showSearching() {
		progressBar.setVisibility(View.VISIBLE);
		emptyText.setText(StringIds.searching);
	}

	public final void showEmptyMessage() {
		progressBar.setVisibility(View.GONE);
		emptyText.setText(StringIds.noResults);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.search);

		// Create adapter for database
		database = new WeatherDbAdapter(this);

		progressBar = (ProgressBar) findViewById(ResId.progress);
		emptyText = (TextView) findViewById(android.R.id.empty);
		ListView lv = this.getListView();
		lv.setOnItemClickListener(this);

		// Handle the intent that started the activity
		handleIntent(this.getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		database.close();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		// Any exception while reading or storing the item is swallowed, and the activity then
		// stays open.
		try {
			City selectedObject = ((SearchResultAdapter) getListAdapter())
					.getItem(pos);
			findOrInsertLocation(selectedObject);
			finish();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		// Handle a new search intent in this activity
		this.setIntent(newIntent);
		// setIntent comes first so getIntent reflects the latest search.
		handleIntent(newIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		FlurryAgent.onPageView();
	}
	
	@Override
	public void onStart() {
		super.onStart();

		FlurryAgent.onStartSession(this, getString(StringIds.flurryKey));
	}

	@Override
	public void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);
	}

}
