/*
 * Button handler that opens the search UI by calling onSearchRequested on HomeActivity.
 */
package com.zendanix.weatherlibrary;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {

	private HomeActivity activity;
	
	SearchClickListener(HomeActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		activity.onSearchRequested();
	}

}
