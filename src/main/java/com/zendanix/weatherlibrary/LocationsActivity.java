/*
 * Lists stored locations in a drag-reorderable list. Tap, long-press and drop are handed to
 * listener classes that receive this activity. Each refreshList builds a new adapter from the
 * database and prompts for a location when the list is empty. onResume decides whether the
 * current-location entry is listed: always when opened from a widget, otherwise as "mylocation"
 * says. It then starts the location and weather services and listens for their broadcasts. onPause
 * stops the location service and the listening.
 */
package com.zendanix.weatherlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.zendanix.data.WeatherDbAdapter;
import com.zendanix.forecast.City;
import com.zendanix.service.LocationService;
import com.zendanix.service.WeatherService;
import com.zendanix.widget.DropListener;
import com.zendanix.widget.TouchListView;

public class LocationsActivity extends Activity {
	// Database adapter
	WeatherDbAdapter database;

	// Whether the current location is listed
	private boolean useMyLocation = true;

	// UI Elements
	private TouchListView listView;

	// Adapter for 'locations' listview items
	ItemListAdapter adapter;

	// Preferences
	private SharedPreferences prefs;

	// Handlers for listviews
	private AdapterView.OnItemClickListener itemClickListener = new LocationItemClickListener(
			this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new LocationLongClickListener(
			this);
	private DropListener dropListener = new LocationMoveListener(
			this);

	private final BroadcastReceiver receiver = new LocationChangeReceiver(this);

	final void refreshList() {
		// Builds a new adapter on every refresh instead of updating the old one. The handlers
		// reach the current data through the adapter field.
		adapter = new ItemListAdapter(this,
				database.getLocations(useMyLocation));
		listView.setAdapter(adapter);
		if (adapter.getCount() == 0)
			showAddLocationPrompt();
	}

	/**
	 * Goes straight to search when the literal package strings match or fewer than 2 locations are
	 * listed. With 1 location search opens; with 2 or more a non-cancelable purchase dialog
	 * appears.
	 */
	public final void showAddLocationPrompt() {
		if ("com.zendanix.weather".equals("com.zendanix.weatherpro")
				|| !(adapter.getCount() >= 2)) {
			onSearchRequested();
		} else {
			PurchaseClickListener purchase = new PurchaseClickListener(this);
			LocationsCancelClickListener cancel = new LocationsCancelClickListener(this);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(StringIds.maxLocationsMessage)
					.setCancelable(false)
					.setPositiveButton(StringIds.buyPro, purchase)
					.setNegativeButton(StringIds.cancel, cancel);
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * The current location is not deleted from the database. Removing it switches "mylocation" off,
	 * and the list is reloaded with useMyLocation false.
	 */
	public final void removeLocation(City location) {
		if (location.isCurrentLocation()) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("mylocation", false);
			edit.commit();
			useMyLocation = false;
			// onPause stops the service only while useMyLocation is set, so it stops here.
			stopService(new Intent(getApplicationContext(), LocationService.class));
		} else {
			// Other entries are deleted by id; refreshList below then rereads the database.
			database.deleteLocation(location.getId());
		}
		refreshList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.locations);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		database = new WeatherDbAdapter(this);

		// Handler for search button
		ImageView searchButton = (ImageView) findViewById(ResId.searchButton);
		searchButton.setOnClickListener(new AddLocationClickListener(this));

		listView = (TouchListView) findViewById(ResId.locationList);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
		listView.setDropListener(dropListener);
		// A transparent cache color hint lets the list draw over the window background while
		// scrolling.
		listView.setCacheColorHint(0);

		TextView emptyText = (TextView) findViewById(android.R.id.empty);
		listView.setEmptyView(emptyText);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 100 is the id handled in onOptionsItemSelected.
		menu.add(0, 100, 0, StringIds.search).setIcon(
				android.R.drawable.ic_menu_search);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		database.close();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// Unknown ids return false, so the framework handles them.
		switch (item.getItemId()) {
			case 100:
				showAddLocationPrompt();
				handled = true;
				break;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (useMyLocation) {
			stopService(new Intent(getApplicationContext(),
					LocationService.class));
		}
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		FlurryAgent.onPageView();
		
		// Look for location changes
		useMyLocation = getIntent().getBooleanExtra("FROM_WIDGET", false) ? true
				: prefs.getBoolean("mylocation", true);
		if (useMyLocation)
			startService(new Intent(getApplicationContext(),
					LocationService.class));

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zendanix.weather.LOCATION_CHANGED");
		filter.addAction("com.zendanix.weather.WEATHER_FINISHED");
		registerReceiver(receiver, filter);
		// A weather refresh starts on every resume; WEATHER_FINISHED broadcasts from it reach
		// receiver.
		startService(new Intent(getApplicationContext(), WeatherService.class));

		refreshList();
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
