/*
 * Dialog button handler that cancels the dialog it was clicked in; SkinsActivity uses it for the
 * upgrade dialog's negative button.
 */
package com.zendanix.weatherlibrary;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

	private SkinsActivity activity;
	
	CancelClickListener(SkinsActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
