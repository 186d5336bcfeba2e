/*
 * What a pay plugin returns for a paid order.
 */
package com.dallazo.sdk.open;

public class PayResult {
	private String orderID;

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
}
