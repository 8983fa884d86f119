/*
 * Broadcast receiver bound to one configure activity. Any broadcast it receives, whatever its
 * intent, makes that activity refresh its location summary; it reads neither the context nor the
 * intent.
 */
package com.zendanix.weatherlibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the configure screen's location summary when the current location changes.
 */
final class WeatherChangeReceiver extends BroadcastReceiver {

	private ConfigureActivity activity;

	WeatherChangeReceiver(ConfigureActivity activity) {
		this.activity = activity;
	}

	public final void onReceive(Context context, Intent intent) {
		activity.refreshLocationSummary();
	}
}
