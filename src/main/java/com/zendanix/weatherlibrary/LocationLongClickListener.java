/*
 * Opens a dialog with a single action for the long-pressed location and passes the chosen City to
 * ItemActionListener, which carries out that action.
 */
package com.zendanix.weatherlibrary;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.zendanix.forecast.City;

final class LocationLongClickListener implements AdapterView.OnItemLongClickListener {
  /**
   * Package-visible and final because the listener passes itself to ItemActionListener, which can
   * reach the activity through this field.
   */
  final LocationsActivity locationsActivity;

  LocationLongClickListener(LocationsActivity locationsActivity) {
    this.locationsActivity = locationsActivity;
  }

  @Override
  public final boolean onItemLongClick(AdapterView<?> adapterView, View view,
      int position, long id) {
    // show alert dialog with a single action
    final City location = (City) adapterView.getItemAtPosition(position);

    // create actions
    final CharSequence[] items = new CharSequence[] {locationsActivity.getResources()
        .getText(StringIds.locationAction) };
    AlertDialog.Builder builder = new AlertDialog.Builder(locationsActivity);

    // set actions, and show dialog
    builder.setItems(items, new ItemActionListener(this, location));

    AlertDialog alert = builder.create();
    alert.show();

    // Returning true marks the long press as consumed, so no ordinary item click follows it.
    return true;
  }
}
