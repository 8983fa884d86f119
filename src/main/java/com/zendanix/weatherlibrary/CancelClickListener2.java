package com.zendanix.weatherlibrary;

import android.content.DialogInterface;

final class CancelClickListener2 implements DialogInterface.OnClickListener {
  private LocationsActivity locationsActivity;

  CancelClickListener2(LocationsActivity locationsActivity) {
    this.locationsActivity = locationsActivity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int id) {
    dialog.cancel();
  }
}
