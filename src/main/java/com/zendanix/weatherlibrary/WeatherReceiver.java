/*
 * Broadcast receiver tied to HomeActivity that reacts to three weather actions and ignores any
 * other action.
 */
package com.zendanix.weatherlibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendanix.service.WidgetService;

final class WeatherReceiver extends BroadcastReceiver {

	private HomeActivity activity;

	WeatherReceiver(HomeActivity activity) {
		this.activity = activity;
	}

	public final void onReceive(Context context, Intent intent) {
		// LOCATION_CHANGED refreshes the weather, and WEATHER_STARTED shows the forecast.
		if (intent.getAction().equals("com.zendanix.weather.LOCATION_CHANGED")) {
			activity.refreshWeather();
		} else if (intent.getAction().equals("com.zendanix.weather.WEATHER_STARTED")) {
			activity.showForecast();
		} else if (intent.getAction().equals("com.zendanix.weather.WEATHER_FINISHED")) {
			// On WEATHER_FINISHED the progress is hidden and the locations reloaded before
			// WidgetService is started with the application context.
			activity.hideForecastProgress();
			activity.reloadLocations();
			activity.startService(new Intent(activity.getApplicationContext(), WidgetService.class));
		}
	}
}
