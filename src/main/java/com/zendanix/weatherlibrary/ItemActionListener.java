/*
 * Handles the choice made in a location's action dialog: choice 0 removes the bound City through
 * the owning long-click listener's activity, and any other choice does nothing.
 */
package com.zendanix.weatherlibrary;

import android.content.DialogInterface;

import com.zendanix.forecast.City;

final class ItemActionListener implements DialogInterface.OnClickListener {

	private LocationLongClickListener owner;
	private final City item;
	
	ItemActionListener(LocationLongClickListener owner, City item) {
		this.owner = owner;
		this.item = item;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			owner.locationsActivity.removeLocation(item);
			break;
		}
	}
}
