/*
 * Shows the settings from an XML preference resource and attaches a change listener to the "units"
 * checkbox, passing this activity. The database adapter opened in onCreate is closed in onDestroy.
 * Analytics session calls bracket onStart and onStop.
 */
package com.zendanix.weatherlibrary;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import com.flurry.android.FlurryAgent;
import com.zendanix.data.WeatherDbAdapter;

public class SettingsActivity extends PreferenceActivity {
	// Database adapter
	WeatherDbAdapter database;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(XmlIds.settings);
		setContentView(LayoutIds.settings);

		// Initialize database adapter
		database = new WeatherDbAdapter(this);

		// Set listener to listen to 'units' changes!
		CheckBoxPreference pref = (CheckBoxPreference) findPreference("units");
		// The listener gets this activity, so a units change can reach the activity's database
		// adapter.
		pref.setOnPreferenceChangeListener(new SettingsChangeListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		database.close();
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
