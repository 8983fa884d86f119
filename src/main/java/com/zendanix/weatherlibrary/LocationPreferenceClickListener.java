/*
 * On a preference click, starts LocationsActivity for a result with the FROM_WIDGET extra set and
 * request code 1000, distinct from the 2000 used for the skin picker, and returns true to mark the
 * click handled.
 */
package com.zendanix.weatherlibrary;

import android.content.Intent;
import android.preference.Preference;

final class LocationPreferenceClickListener implements Preference.OnPreferenceClickListener {

	private ConfigureActivity activity;
	
	LocationPreferenceClickListener(ConfigureActivity activity) {
		this.activity = activity;
	}

	public final boolean onPreferenceClick(Preference preference) {
		Intent locationIntent = new Intent(activity, LocationsActivity.class);
		locationIntent.putExtra("FROM_WIDGET", true);
		activity.startActivityForResult(locationIntent, 1000);
		return true;
	}
}
