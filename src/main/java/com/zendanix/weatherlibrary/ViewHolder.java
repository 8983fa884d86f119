/*
 * Keeps references to the views of one list row, so a row's views are looked up once and then
 * reused when it is bound again.
 */
package com.zendanix.weatherlibrary;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ViewHolder {

  /** The title view. */
  TextView titleView;

  /** The place view. */
  TextView placeView;

  /** The details view. */
  TextView detailsView;

  /** The temperature view. */
  TextView temperatureView;

  /** The icon view. */
  ImageView iconView;

  /** The progress bar. */
  ProgressBar progressBar;
}
