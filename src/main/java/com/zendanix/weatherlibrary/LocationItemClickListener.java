/*
 * Closes the locations screen when a row is tapped, handing back RESULT_OK and the row's id under
 * selected_id so that the screen that opened it can act on the chosen location.
 */
package com.zendanix.weatherlibrary;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class LocationItemClickListener implements AdapterView.OnItemClickListener {
  private LocationsActivity locationsActivity;

  LocationItemClickListener(LocationsActivity locationsActivity) {
    this.locationsActivity = locationsActivity;
  }
  
  @Override
  public final void onItemClick(AdapterView adapterView, View view, int position,
      long id) {
    Intent result = new Intent();
    result.putExtra("selected_id", id);
    locationsActivity.setResult(Activity.RESULT_OK, result);
    locationsActivity.finish();
  }
}
