/*
 * Passes three callbacks on to HomeActivity: a() calls postLicenseCheck, while b() and c() both
 * call showPurchase, each only when the activity is not finishing.
 */
package com.zendanix.weatherlibrary;

import com.android.vending.licensing.q;

final class LicenseCallback implements q {
	private HomeActivity activity;
	
	LicenseCallback(HomeActivity activity) {
		this.activity = activity;
	}

	public final void a() {
		if (!activity.isFinishing()) activity.postLicenseCheck();
	}

	public final void b() {
		if (!activity.isFinishing()) activity.showPurchase();
	}

	public final void c() {
		if (!activity.isFinishing()) activity.showPurchase();
	}
}
