/*
 * Told the outcome of a payment.
 */
package com.dallazo.sdk.open;

public interface IPayListener {
	void onPaySuccess(int code, PayResult result);

	void onPayFail(int code, String message);
}
