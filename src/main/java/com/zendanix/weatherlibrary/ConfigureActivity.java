/*
 * Lets the user configure one home-screen widget instance. The widget id comes from the launching
 * intent, and the widget type is worked out from the provider class registered for that id.
 * Location, skin and text color are gathered through a preference screen, sub-activities and a
 * color picker dialog. onCreate sets RESULT_CANCELED first, so leaving before anything else sets a
 * result reports a cancellation. onActivityResult, onSaveInstanceState and onCreate carry
 * location, skin and textColor across sub-activities and restarts. onResume and onPause pair the
 * preference listener, the LOCATION_CHANGED receiver and the location service.
 */
package com.zendanix.weatherlibrary;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zendanix.colorpicker.ColorPickerDialog;
import com.zendanix.data.WeatherDbAdapter;
import com.zendanix.forecast.City;
import com.zendanix.forecast.Skin;
import com.zendanix.receiver.WidgetForecastProvider;
import com.zendanix.receiver.WidgetSkinProvider;
import com.zendanix.service.LocationService;
import com.zendanix.service.WeatherService;

import java.util.Locale;

public class ConfigureActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Holds this activity; it is registered in onResume for LOCATION_CHANGED and unregistered in
	 * onPause.
	 */
	private final BroadcastReceiver serviceReceiver = new WeatherChangeReceiver(
			this);
	private SharedPreferences prefs;
	private Preference locationPref, skinPref, textColorPref;
	private ListPreference refreshRatePref;

	/**
	 * Stays INVALID_APPWIDGET_ID when the intent carries no id extra, which makes onCreate call
	 * finish.
	 */
	int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	WeatherDbAdapter database;

	/**
	 * Null until a location is picked, restored from saved state or read from the database by
	 * refreshLocationSummary.
	 */
	City location = null;
	Skin skin = null;
	/**
	 * Opaque white in ARGB. It seeds the picker dialog and is always written to the saved state.
	 */
	int textColor = 0xFFFFFFFF;

	/**
	 * Fills location lazily from the database's current location. Only when a location is known
	 * does it show the city as the summary and start a weather refresh; otherwise nothing changes.
	 */
	final void refreshLocationSummary() {
		if (location == null)
			location = database.getCurrentLocation();
		if (location != null) {
			locationPref.setSummary(location.getCity());

			// refresh weather
			startWeatherService();
		}
	}

	// 1 for the forecast widget, 0 for the skin widget, -1 otherwise
	final int getWidgetType() {
		// A missing provider info yields an empty class name, which matches neither widget
		// provider class and gives -1.
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		AppWidgetProviderInfo info = manager.getAppWidgetInfo(appWidgetId);
		String cls = info == null ? "" : info.provider.getClassName();
		if (cls.equals(WidgetForecastProvider.class.getCanonicalName()))
			return 1;
		else if (cls.equals(WidgetSkinProvider.class.getCanonicalName()))
			return 0;
		else
			return -1;
	}

	/**
	 * Starts WeatherService with no extras, so every caller triggers the same refresh.
	 */
	protected final void startWeatherService() {
		startService(new Intent(this, WeatherService.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request 2000 returns from the skin chooser and 1000 from the location chooser; other
		// codes and non-OK results change nothing. Only the fields are updated here. The summaries
		// change in onResume, which the framework runs after this callback.
		if (requestCode == 2000 && resultCode == RESULT_OK) {
			// Show in skinPref
			if (intent.hasExtra("selected_skin"))
				skin = new Skin(getWidgetType(),
						intent.getStringExtra("selected_skin"));
		} else if (requestCode == 1000
				&& resultCode == RESULT_OK) {
			// Show in locationPref
			if (intent.hasExtra("selected_id"))
				location = database.getLocation(intent.getLongExtra(
						"selected_id", -1));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(XmlIds.configure);
		setContentView(LayoutIds.configure);

		// Set activity to RESULT_CANCELED
		setResult(RESULT_CANCELED);

		// Initialize database adapter
		database = new WeatherDbAdapter(this);

		// Load default preferences
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The default is written only when "units" is absent, so a user's choice is never
		// overwritten. A US locale stores false; any other country stores true.
		if (!prefs.contains("units")) {
			SharedPreferences.Editor edit = prefs.edit();
			// Set units
			boolean usCountry = Locale.getDefault().getCountry()
					.equals(Locale.US.getCountry());
			edit.putBoolean("units", !usCountry);
			edit.commit();
		}

		// Get the widget id from the intent
		Bundle extras = getIntent().getExtras();
		// When there are no extras, appWidgetId stays invalid and the check below finishes the
		// activity. finish() does not return from onCreate, so the rest of the setup still runs.
		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// Finish if this is an invalid widget
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID
				|| getWidgetType() == -1)
			finish();

		// Restores what onSaveInstanceState stored: the location by its id, the skin
		// by name, and the text color. A fresh start uses the "Default" skin.
		if (savedInstanceState != null) {
			// The key is absent when no location was set, because onSaveInstanceState writes it
			// only for a non-null location.
			if (savedInstanceState.containsKey("location"))
				location = database.getLocation(savedInstanceState
						.getLong("location"));
			// If no skin was saved, the name passed here is null, since the skin key is written
			// only for a non-null skin.
			skin = new Skin(getWidgetType(), savedInstanceState
					.getString("skin"));
			textColor = savedInstanceState.getInt("text_color");
		} else {
			skin = new Skin(getWidgetType(), "Default");
		}

		// Load save button
		Button saveButton = (Button) findViewById(ResId.saveButton);
		saveButton.setOnClickListener(new SaveClickListener(this));

		// Load location preferences
		locationPref = findPreference("location");
		locationPref
				.setOnPreferenceClickListener(new LocationPreferenceClickListener(
						this));

		// Load skin preferences
		skinPref = findPreference("skin");
		skinPref.setOnPreferenceClickListener(new SkinPreferenceClickListener(
				this));

		// Load units preference
		CheckBoxPreference unitsPref = (CheckBoxPreference) findPreference("units");
		unitsPref
				.setOnPreferenceChangeListener(new PreferenceChangeHandler(this));

		// Load refresh rate preference
		refreshRatePref = (ListPreference) findPreference("widget_refresh_rate");
		// The refresh value and whether the list is enabled both depend on comparing the same two
		// literal package strings: 60 when they are equal, 180 otherwise.
		String refreshInterval = "com.zendanix.weather".equals("com.zendanix.weatherpro") ? "60"
				: "180";
		refreshRatePref.setValue(refreshInterval);
		refreshRatePref.setEnabled("com.zendanix.weather"
				.equals("com.zendanix.weatherpro"));

		// COLOR PICKER
		textColorPref = findPreference("text_color");
		DialogPreferenceClickListener textColorClickListener = new DialogPreferenceClickListener(
				this);
		textColorPref.setOnPreferenceClickListener(textColorClickListener);

		// Set up the ad view
		if (!"com.zendanix.weather".equals("com.zendanix.weatherpro")) {
			LinearLayout layout = (LinearLayout) findViewById(ResId.adContainer);
			// The banner is added only when the two literal package strings differ, the same test
			// used for the refresh rate.
			AdView adView = new AdView(this, AdSize.BANNER,
					"YOUR_AD_UNIT_ID");
			layout.addView(adView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			adView.loadAd(new AdRequest());
		}
	}

	/**
	 * Id 0 builds a non-cancelable indeterminate loading dialog. Id 1 builds a color picker seeded
	 * with the current textColor, with Ok and Cancel handlers. Any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog orig = null;
		switch (id) {
		case 0:
			ProgressDialog dialog = new ProgressDialog(this);
			orig = dialog;
			dialog.setIndeterminate(true);
			dialog.setMessage(getResources().getText(StringIds.loading));
			dialog.setCancelable(false);
			break;
		case 1:
			ColorPickerDialog picker = new ColorPickerDialog(this, textColor);
			orig = picker;
			picker.setButton("Ok",
					new ColorChoiceListener(this, picker));
			picker.setButton2("Cancel",
					new NoOpClickListener(this));
			break;
		}
		return orig;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the adapter opened in onCreate. It is the last use of database in this activity.
		database.close();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Undoes what onResume registered. unregisterReceiver throws for a receiver that is not
		// registered, so these calls must stay paired with onResume.
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		stopService(new Intent(getApplicationContext(), LocationService.class));
		unregisterReceiver(serviceReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Adjust summaries
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		// After onActivityResult picks a skin, this is where its name reaches the summary.
		if (skin != null)
			skinPref.setSummary(skin.getName());
		refreshLocationSummary();
		// Shows the human-readable entry for the current value, not the raw stored value.
		refreshRatePref.setSummary(refreshRatePref.getEntry());

		// Listen to location changes
		IntentFilter filter = new IntentFilter();
		// Only location changes are watched here; each one reaches serviceReceiver until onPause.
		filter.addAction("com.zendanix.weather.LOCATION_CHANGED");
		registerReceiver(serviceReceiver, filter);

		// Start location listener
		startService(new Intent(getApplicationContext(), LocationService.class));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the location id is saved; onCreate turns it back into a City through the
		// database.
		if (location != null)
			outState.putLong("location", location.getId());
		if (skin != null)
			outState.putString("skin", skin.getName());
		// Always written, so a restore always finds text_color.
		outState.putInt("text_color", textColor);
	}

	/**
	 * Only the refresh-rate summary tracks changes; every other key is ignored.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Refresh summaries
		if (key.equals("widget_refresh_rate"))
			refreshRatePref.setSummary(refreshRatePref.getEntry());
	}
}
