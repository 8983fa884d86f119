/*
 * When the dialog button is pressed, copies the color currently set in the given ColorPickerDialog
 * into ConfigureActivity.textColor, which SaveClickListener later passes into the WidgetConfig it
 * builds.
 */
package com.zendanix.weatherlibrary;

import android.content.DialogInterface;

import com.zendanix.colorpicker.ColorPickerDialog;

final class ColorChoiceListener implements DialogInterface.OnClickListener {

	private ConfigureActivity activity;
	private final ColorPickerDialog picker;
	
	ColorChoiceListener(ConfigureActivity activity, ColorPickerDialog picker) {
		this.activity = activity;
		this.picker = picker;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.textColor = picker.getColor();
	}
}
