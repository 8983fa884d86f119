package com.android.vending.licensing;

/**
 * Stand-in for the licence library's obfuscator of stored policy data. It keeps nothing.
 */
public class AESObfuscator {

	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
