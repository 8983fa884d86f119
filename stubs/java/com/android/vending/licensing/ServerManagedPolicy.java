package com.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the licence library's policy. It keeps nothing.
 */
public class ServerManagedPolicy {

	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
