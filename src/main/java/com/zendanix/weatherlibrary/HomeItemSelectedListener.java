/*
 * Refreshes the home screen's indicators every time the selected item changes, so they always
 * reflect the current selection.
 */
package com.zendanix.weatherlibrary;

import android.view.View;
import android.widget.AdapterView;

final class HomeItemSelectedListener implements
    AdapterView.OnItemSelectedListener {
  private HomeActivity homeActivity;

  HomeItemSelectedListener(HomeActivity homeActivity) {
    this.homeActivity = homeActivity;
  }

  @Override
  public final void onItemSelected(AdapterView adapterView, View view,
      int position, long id) {
    // update the indicators
    homeActivity.updateIndicators();
  }

  /**
   * Clearing the selection leaves the indicators exactly as they were.
   */
  @Override
  public final void onNothingSelected(AdapterView adapterView) {
  }
}
