package com.google.ads;

/**
 * Stand-in for the ad library's banner size.
 */
public final class AdSize {

	/**
	 * Carries no dimensions, unlike the library's BANNER, which is 320 by 50.
	 */
	public static final AdSize BANNER = new AdSize();
}
