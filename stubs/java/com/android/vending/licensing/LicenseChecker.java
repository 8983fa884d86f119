package com.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the licence server's checker. There is no licence server here, so every check is
 * refused: checkAccess answers b (don't allow). No key passes it.
 */
public class LicenseChecker {

	public LicenseChecker(Context context, ServerManagedPolicy policy, String publicKey) {
	}

	public synchronized void checkAccess(LicenseCheckerCallback callback) {
		// Calls back before checkAccess returns; the library's checker normally answers later,
		// after asking the licensing service.
		callback.b();
	}

	public synchronized void onDestroy() {
	}
}
