/*
 * Handles a tap on a skin row: a usable skin is returned by name as selected_skin with RESULT_OK
 * and the activity finishes; otherwise the upgrade dialog with id 1000 opens.
 */
package com.zendanix.weatherlibrary;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendanix.forecast.Skin;

final class SkinItemClickListener implements AdapterView.OnItemClickListener {
	
	private SkinsActivity activity;
	
	SkinItemClickListener(SkinsActivity activity) {
		this.activity = activity;
	}
	
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Skin skin = (Skin) parent.getItemAtPosition(position);
		// Same condition as in SaveClickListener, so a skin chosen here also passes the save check
		// there.
		if ("com.zendanix.weather".equals("com.zendanix.weatherpro") || skin.getName().equals("Default")) {
			Intent data = new Intent();
			data.putExtra("selected_skin", skin.getName());
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		} else {
			activity.showDialog(1000);
		}
	}
}
