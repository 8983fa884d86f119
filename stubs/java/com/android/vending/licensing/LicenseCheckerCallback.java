package com.android.vending.licensing;

/**
 * Stand-in for the licence library's callback, which the licence server's answer reaches:
 * a = allow, b = don't allow, c = error.
 */
public interface LicenseCheckerCallback {

	void a();

	void b();

	void c();
}
