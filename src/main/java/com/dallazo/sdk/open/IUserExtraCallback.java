/*
 * Told the outcome of submitting role data: 0 on success, 1 on failure.
 */
package com.dallazo.sdk.open;

public interface IUserExtraCallback {
	void onUserExtraCallback(int resultCode);
}
