/*
 * Told the outcome of a logout.
 */
package com.dallazo.sdk.open;

public interface ILogoutListener {
	void success();

	void fail(int code);
}
