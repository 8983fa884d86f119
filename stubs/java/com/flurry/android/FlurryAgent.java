package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the analytics library. There is no analytics service here: it records nothing.
 */
public final class FlurryAgent {

	public static void onPageView() {
	}

	/**
	 * Both arguments are ignored; the library starts a session that reports to its analytics
	 * service.
	 */
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
