/*
 * Told the outcome of a login or an account switch.
 */
package com.dallazo.sdk.open;

public interface IUserListener {
	void onLoginSuccess(int code, ZMYXToken token);

	void onLoginFail(int code, String message);
}
