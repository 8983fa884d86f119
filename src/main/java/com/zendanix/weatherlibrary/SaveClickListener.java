/*
 * Saves the widget configuration when the save button is pressed; a location and a skin must be
 * chosen first, otherwise a short toast names the missing one.
 */
package com.zendanix.weatherlibrary;

import android.view.View;
import android.widget.Toast;

import com.zendanix.forecast.WidgetConfig;

final class SaveClickListener implements View.OnClickListener {
	
	private ConfigureActivity activity;
	
	SaveClickListener(ConfigureActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if (activity.location != null) {
			if (activity.skin != null) {
				WidgetConfig config = new WidgetConfig(activity.appWidgetId, activity.getWidgetType(), activity.skin, activity.location, activity.textColor);
				// The config is saved and SkinDownloadTask started only when one of these two
				// conditions holds; if neither holds, nothing happens and no message is shown.
				if ("com.zendanix.weather".equals("com.zendanix.weatherpro") || config.getSkin().getName().equals("Default")) {
					activity.database.saveConfig(config);
					new SkinDownloadTask(activity).execute(activity.skin);
				}
			} else {
				Toast.makeText(activity, StringIds.noSkinSelected, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity, StringIds.noLocationSelected, Toast.LENGTH_SHORT).show();
		}
	}
}
