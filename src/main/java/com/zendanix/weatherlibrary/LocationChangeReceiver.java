/*
 * Reloads the locations list when either a location-changed or a weather-finished broadcast
 * arrives; the weather-finished case also starts the widget service so home widgets pick up the
 * new data. Broadcasts with any other action are ignored by both branches.
 */
package com.zendanix.weatherlibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendanix.service.WidgetService;

final class LocationChangeReceiver extends BroadcastReceiver {
  private LocationsActivity locationsActivity;

  LocationChangeReceiver(LocationsActivity locationsActivity) {
    super();
    this.locationsActivity = locationsActivity;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    if (intent.getAction().equals("com.zendanix.weather.LOCATION_CHANGED")) {
      locationsActivity.refreshList();
    } else if (intent.getAction().equals("com.zendanix.weather.WEATHER_FINISHED")) {
      locationsActivity.refreshList();

      // refresh the widgets
      Intent weatherUpdate = new Intent(locationsActivity.getApplicationContext(),
          WidgetService.class);
      locationsActivity.startService(weatherUpdate);
    }
  }

}
