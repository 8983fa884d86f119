/*
 * Preference click handler that opens the configure activity's managed dialog with id 1 and
 * returns true so the click counts as handled.
 */
package com.zendanix.weatherlibrary;

import android.preference.Preference;

final class DialogPreferenceClickListener implements Preference.OnPreferenceClickListener {
	
	private ConfigureActivity activity;

	DialogPreferenceClickListener(ConfigureActivity activity) {
		this.activity = activity;
	}
	
	public final boolean onPreferenceClick(Preference preference) {
		activity.showDialog(1);
		return true;
	}
}
