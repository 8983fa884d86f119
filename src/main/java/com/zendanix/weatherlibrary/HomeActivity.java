/*
 * Main screen: a horizontally swiping gallery with one forecast per stored location and a row of
 * dot indicators marking the selected one. onResume starts location tracking when "mylocation" is
 * on, registers for location and weather broadcasts, reloads locations from the database and
 * starts a weather refresh. onPause stops and unregisters the same things. A location id can
 * arrive through the launching intent, onNewIntent or a LocationsActivity result, and the next
 * onResume applies it once as the gallery selection. Whether a license check or an ad banner runs
 * depends on comparing two literal package strings.
 */
package com.zendanix.weatherlibrary;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zendanix.data.WeatherDbAdapter;
import com.zendanix.forecast.City;
import com.zendanix.service.LocationService;
import com.zendanix.service.WeatherService;
import com.zendanix.widget.MyGallery;
import com.zendanix.widget.MyViewFlipper;

import java.util.ArrayList;
import java.util.Locale;

public class HomeActivity extends Activity implements View.OnClickListener {
	// Preferences
	private SharedPreferences prefs;

	// UI Elements
	private MyGallery gallery;

	// UI Element holders
	ImageView logoView;
	/**
	 * The progress overlay is shown while weather loads and logoView otherwise. The two are always
	 * toggled together.
	 */
	RelativeLayout forecastLayout;
	MyViewFlipper flipper;
	/**
	 * Created on the UI thread in onCreate, so runnables posted through it by showPurchase and
	 * postLicenseCheck run on that thread.
	 */
	Handler handler;

	private static final byte[] licenseSalt = new byte[] { 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0 };
	private LicenseCheckerCallback licenseCallback;
	private LicenseChecker licenseChecker;

	// Adapter views for the locations spinner
	private ForecastAdapter locationAdapter;

	/**
	 * Re-read from "mylocation" in each onResume. onPause uses the same value to decide whether to
	 * stop the location service, so start and stop stay matched.
	 */
	private boolean useMyLocation = true;
	/**
	 * -1 means no pending selection. onResume applies a pending id once and then resets it.
	 */
	private long selectedLocationId = -1;

	private final BroadcastReceiver locationReceiver = new WeatherReceiver(this);

	/**
	 * Opens a short-lived adapter, reads the list with useMyLocation passed through, and closes
	 * the adapter before handing the list over. The indicators are then rebuilt to match the new
	 * count.
	 */
	final void reloadLocations() {
		WeatherDbAdapter db = new WeatherDbAdapter(getApplicationContext());
		ArrayList<City> items = db.getLocations(useMyLocation);
		db.close();
		locationAdapter.setItems(items);
		updateIndicators();
	}

	/**
	 * Rebuilds the dots from scratch, one ImageView per item. With 3 locations and gallery
	 * position 1 selected, the dots are normal, selected, normal. With no items the row is left
	 * empty.
	 */
	final void updateIndicators() {
		// Load indicators
		LinearLayout indicator = (LinearLayout) findViewById(ResId.indicators);
		indicator.removeAllViews();
		for (int i = 0; i < locationAdapter.getCount(); i++) {
			ImageView img = new ImageView(HomeActivity.this);
			if (i == gallery.getSelectedItemPosition())
				img.setImageResource(DrawableIds.indicatorSelected);
			else
				img.setImageResource(DrawableIds.indicator);
			indicator.addView(img, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Reverse of showForecast: it returns the screen to the logo state.
	 */
	final synchronized void hideForecastProgress() {
		forecastLayout.setVisibility(View.GONE);
		logoView.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the progress overlay before the service is started, so the refresh is visible at once.
	 */
	final void refreshWeather() {
		showForecast();
		startService(new Intent(getApplicationContext(), WeatherService.class));
	}

	final void showForecast() {
		forecastLayout.setVisibility(View.VISIBLE);
		logoView.setVisibility(View.GONE);
	}

	private void checkLicense() {
		String deviceId = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		licenseCallback = new LicenseCallback(this);
		licenseChecker = new LicenseChecker(this,
				new ServerManagedPolicy(this,
						new AESObfuscator(licenseSalt,
								getPackageName(), deviceId)),
				"YOUR_LICENSE_PUBLIC_KEY");
		flipper.setDisplayedChild(0);
		licenseChecker.checkAccess(licenseCallback);
	}

	final void showPurchase() {
		handler.post(new ShowLoadingRunnable(this));
	}

	final void postLicenseCheck() {
		handler.post(new ShowErrorRunnable(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only the locations screen, request 200, returns a selection. It is stored here and
		// applied by the onResume that follows. The settings result, request 100, is ignored.
		if (requestCode == 200
				&& resultCode == RESULT_OK) {
			selectedLocationId = intent.getLongExtra("selected_id", -1);
		}
	}

	@Override
	public void onClick(View v) {
		// One handler serves all five buttons and tells them apart by view id.
		if (v.getId() == ResId.settingsButton) {
			startActivityForResult(new Intent(this, SettingsActivity.class),
					100);
		} else if (v.getId() == ResId.addButton) {
			startActivityForResult(new Intent(this, LocationsActivity.class),
					200);
		} else if (v.getId() == ResId.logo) {
			refreshWeather();
		} else if (v.getId() == ResId.licenseButton) {
			checkLicense();
		} else if (v.getId() == ResId.buyButton) {
			// Opens the store listing for the weatherpro package.
			Intent itt = new Intent(Intent.ACTION_VIEW);
			itt.setData(Uri
					.parse("market://details?id=com.zendanix.weatherpro"));
			startActivity(itt);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.home);

		handler = new Handler();

		// Load default preferences
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (!prefs.contains("units")) {
			SharedPreferences.Editor edit = prefs.edit();
			// Set units
			boolean usCountry = Locale.getDefault().getCountry()
					.equals(Locale.US.getCountry());
			edit.putBoolean("units", !usCountry);
			edit.commit();
		}

		// Select location specified in intent
		Intent passedIntent = getIntent();
		// -1 when the extra is missing, which means no selection is pending.
		selectedLocationId = passedIntent.getLongExtra("selected_id", -1);

		// UI elements in the loading screen
		ImageView settingsButton = (ImageView) findViewById(ResId.settingsButton);
		settingsButton.setOnClickListener(this);
		ImageView addButton = (ImageView) findViewById(ResId.addButton);
		addButton.setOnClickListener(this);
		flipper = (MyViewFlipper) findViewById(ResId.flipper);
		((Button) findViewById(ResId.licenseButton)).setOnClickListener(this);
		((Button) findViewById(ResId.buyButton)).setOnClickListener(this);

		// UI elements in the main layout
		forecastLayout = (RelativeLayout) findViewById(ResId.progress);
		logoView = (ImageView) findViewById(ResId.logo);
		logoView.setOnClickListener(this);

		// Check license or load ads
		if ("com.zendanix.weather".equals("com.zendanix.weatherpro")) {
			checkLicense();
		} else {
			postLicenseCheck();

			// Set up the ad view
			LinearLayout layout = (LinearLayout) findViewById(ResId.adContainer);
			AdView adView = new AdView(this, AdSize.BANNER,
					"YOUR_AD_UNIT_ID");
			layout.addView(adView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			adView.loadAd(new AdRequest());
		}

		// Locations gallery
		gallery = (MyGallery) findViewById(ResId.gallery);
		gallery.setHorizontalFadingEdgeEnabled(false);
		gallery.setFadingEdgeLength(0);
		// Negative spacing makes neighbouring gallery items overlap by one pixel.
		gallery.setSpacing(-1);
		gallery.setOnItemSelectedListener(new HomeItemSelectedListener(this));

		// Set adapter for the gallery of forecast
		locationAdapter = new ForecastAdapter(this);
		gallery.setAdapter(locationAdapter);

		// Div to show if no locations are available
		TextView emptyText = (TextView) findViewById(android.R.id.empty);
		emptyText.setOnClickListener(new SearchClickListener(this));
		gallery.setEmptyView(emptyText);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded by the same string test under which onCreate runs checkLicense.
		if ("com.zendanix.weather".equals("com.zendanix.weatherpro"))
			licenseChecker.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent is not called; the id is applied by the onResume that follows this callback.
		selectedLocationId = intent.getLongExtra("selected_id", -1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (useMyLocation) {
			stopService(new Intent(getApplicationContext(),
					LocationService.class));
		}
		unregisterReceiver(locationReceiver);
		// Leaves the screen in the logo state, so the progress overlay shows only after the next
		// resume starts a refresh.
		hideForecastProgress();
	}

	@Override
	protected void onResume() {
		super.onResume();

		FlurryAgent.onPageView();
		
		// Look for location changes
		useMyLocation = prefs.getBoolean("mylocation", true);
		if (useMyLocation)
			startService(new Intent(getApplicationContext(),
					LocationService.class));

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zendanix.weather.LOCATION_CHANGED");
		filter.addAction("com.zendanix.weather.WEATHER_STARTED");
		filter.addAction("com.zendanix.weather.WEATHER_FINISHED");
		// Registered before refreshWeather starts the service, so WEATHER_STARTED and
		// WEATHER_FINISHED broadcasts from that refresh can reach the receiver.
		registerReceiver(locationReceiver, filter);

		// Reload the list
		reloadLocations();

		// Update weather everytime home page is loaded
		refreshWeather();

		// Scroll to a location if specified
		int index = locationAdapter.indexOfId(selectedLocationId);
		// Selection is applied only when the id is found. The id is then reset so later resumes do
		// not jump back to it.
		if (index >= 0 && locationAdapter.getCount() > index) {
			gallery.setSelection(index);
			// Logs a 1-based position: index 0 of 3 items logs "Displaying item 1/3".
			Log.d("HomeActivity", "Displaying item " + (index + 1) + "/"
					+ locationAdapter.getCount());
		}
		selectedLocationId = -1;
	}

	@Override
	public void onStart() {
		super.onStart();

		// The analytics session is opened here and closed in onStop.
		FlurryAgent.onStartSession(this, getString(StringIds.flurryKey));
	}

	@Override
	public void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);
	}
}
