/*
 * Dialog button handler that cancels the clicked dialog whatever the button id, so its cancel path
 * runs rather than a plain dismiss.
 */
package com.zendanix.weatherlibrary;

import android.content.DialogInterface;

final class LocationsCancelClickListener implements DialogInterface.OnClickListener {
  private LocationsActivity locationsActivity;

  LocationsCancelClickListener(LocationsActivity locationsActivity) {
    this.locationsActivity = locationsActivity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int id) {
    dialog.cancel();
  }
}
