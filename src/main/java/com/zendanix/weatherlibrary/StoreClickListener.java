/*
 * Dialog button handler that starts the activity from WeatherApi.getMarketIntent; SkinsActivity
 * wires it to the upgrade dialog's positive button.
 */
package com.zendanix.weatherlibrary;

import android.content.DialogInterface;

import com.zendanix.weather.WeatherApi;

final class StoreClickListener implements DialogInterface.OnClickListener {
	
	private SkinsActivity activity;
	
	StoreClickListener(SkinsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int id) {
		activity.startActivity(WeatherApi.getMarketIntent());
	}
}
