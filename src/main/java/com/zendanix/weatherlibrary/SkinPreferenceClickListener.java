/*
 * Starts SkinsActivity for a result with request code 2000, passing the current widget type as
 * widget_type, which SkinsActivity hands to Skin.listSkins and SkinsIndexTask.
 */
package com.zendanix.weatherlibrary;

import android.content.Intent;
import android.preference.Preference;

final class SkinPreferenceClickListener implements Preference.OnPreferenceClickListener {

	private ConfigureActivity activity;
	
	SkinPreferenceClickListener(ConfigureActivity activity) {
		this.activity = activity;
	}

	public final boolean onPreferenceClick(Preference preference) {
		Intent skinIntent = new Intent(activity, SkinsActivity.class);
		skinIntent.putExtra("widget_type", activity.getWidgetType());
		activity.startActivityForResult(skinIntent, 2000);
		return true;
	}

}
