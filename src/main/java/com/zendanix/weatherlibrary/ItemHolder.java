/*
 * Plain holder for one row's title, subtitle and icon views.
 */
package com.zendanix.weatherlibrary;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemHolder {
	TextView title;
	TextView subtitle;
	ImageView icon;
}
