package com.zendanix.weatherlibrary;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ViewHolder {

  /** The title view. */
  TextView titleView;

  /** The temperature view. */
  TextView temperatureView;

  /** The time view. */
  TextView timeView;

  /** The condition view. */
  TextView conditionView;

  /** The icon view. */
  ImageView iconView;

  /** The progress bar. */
  ProgressBar progressBar;
}
