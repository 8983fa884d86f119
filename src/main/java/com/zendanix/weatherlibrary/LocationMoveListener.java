/*
 * Applies a drag-and-drop reorder by moving a location in the database and then reloading the
 * list.
 */
package com.zendanix.weatherlibrary;

import com.zendanix.forecast.City;
import com.zendanix.widget.DropListener;

final class LocationMoveListener implements DropListener {
  private LocationsActivity locationsActivity;

  LocationMoveListener(LocationsActivity locationsActivity) {
    this.locationsActivity = locationsActivity;
  }

  @Override
  public final void move(int from, int to) {
    // Both positions are resolved to City ids against the current adapter contents before the
    // database changes, because the move works on ids rather than positions.
    City fromCity = locationsActivity.adapter.getItem(from);
    City toCity = locationsActivity.adapter.getItem(to);

    locationsActivity.database.moveLocation(fromCity.getId(),
        toCity.getId());
    locationsActivity.refreshList();
  }
}
