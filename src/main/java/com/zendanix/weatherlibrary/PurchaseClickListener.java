/*
 * Dialog button handler that, whatever the button id, gets the market intent from WeatherApi and
 * starts it from the locations activity.
 */
package com.zendanix.weatherlibrary;

import android.content.DialogInterface;
import android.content.Intent;

import com.zendanix.weather.WeatherApi;

final class PurchaseClickListener implements DialogInterface.OnClickListener {
  private LocationsActivity locationsActivity;

  PurchaseClickListener(LocationsActivity locationsActivity) {
    this.locationsActivity = locationsActivity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int id) {
    Intent intent = WeatherApi.getMarketIntent();
    locationsActivity.startActivity(intent);
  }
}
