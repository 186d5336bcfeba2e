/*
 * The signed-in user's id and token.
 */
package com.dallazo.sdk.open;

/**
 * There are no setters, so both values are fixed at construction. The constructor does not check
 * either value, so either may be null.
 */
public class ZMYXToken {
	private String userID;
	private String token;

	public ZMYXToken(String userID, String token) {
		this.userID = userID;
		this.token = token;
	}

	public String getUserID() {
		return userID;
	}

	public String getToken() {
		return token;
	}
}
