/*
 * On any preference change, marks stored feeds expired and then calls startWeatherService;
 * returning true lets the new value be saved.
 */
package com.zendanix.weatherlibrary;

import android.preference.Preference;

final class PreferenceChangeHandler implements Preference.OnPreferenceChangeListener {
	
	private ConfigureActivity activity;
	
	PreferenceChangeHandler(ConfigureActivity activity) {
		this.activity = activity;
	}

	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		activity.database.expireFeeds();
		activity.startWeatherService();
		return true;
	}

}
