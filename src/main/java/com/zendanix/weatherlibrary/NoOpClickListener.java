/*
 * Dialog button handler whose onClick has no effect, so pressing that button runs no code of this
 * program.
 */
package com.zendanix.weatherlibrary;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

	private ConfigureActivity activity;
	
	NoOpClickListener(ConfigureActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		
	}

}
