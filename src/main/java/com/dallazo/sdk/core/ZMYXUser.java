/*
 * Holds the signed-in user's token; the manager sets it on login and clears it on logout.
 */
package com.dallazo.sdk.core;

import com.dallazo.sdk.open.ZMYXToken;

public class ZMYXUser {

	private static ZMYXToken sToken;

	public static ZMYXToken getToken() {
		return sToken;
	}

	public static void setToken(ZMYXToken token) {
		sToken = token;
	}
}
