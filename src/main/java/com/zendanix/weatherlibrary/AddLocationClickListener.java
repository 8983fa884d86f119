/*
 * Forwards any click on its view to the locations screen, which then shows the prompt for adding a
 * new location.
 */
package com.zendanix.weatherlibrary;

import android.view.View;

final class AddLocationClickListener implements View.OnClickListener {
  private LocationsActivity locationsActivity;

  AddLocationClickListener(LocationsActivity locationsActivity) {
    this.locationsActivity = locationsActivity;
  }
  
  @Override
  public final void onClick(View view) {
    // prompt to add locations
    locationsActivity.showAddLocationPrompt();
  }
}
