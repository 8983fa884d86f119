package com.android.vending.licensing;

/**
 * Stand-in: the callback type that the app's LicenseCallback implements.
 */
public interface q extends LicenseCheckerCallback {
}
