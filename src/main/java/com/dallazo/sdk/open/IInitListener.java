/*
 * Told whether the SDK's init succeeded.
 */
package com.dallazo.sdk.open;

public interface IInitListener {
	void onSuccess();

	void onFail(int code, String message);
}
