/*
 * Stores the picked sort value under skin_sort, reloads the skin index, then closes the dialog.
 * which indexes sortValues, so that array must line up with the sortLabels shown.
 */
package com.zendanix.weatherlibrary;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class SortChoiceListener implements DialogInterface.OnClickListener {

	private SkinsActivity activity;
	
	SortChoiceListener(SkinsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor = activity.prefs.edit();
		editor.putString("skin_sort", activity.getResources().getStringArray(ArrayIds.sortValues)[which]);
		editor.commit();
		activity.loadSkins();
		dialog.cancel();
	}
}
