/*
 * A plugin's failure: a code and a message.
 */
package com.dallazo.sdk.plugin;

public class ZMYXPluginError {
	private int code;
	private String message;

	public ZMYXPluginError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		return "code:" + code + " message:" + message;
	}
}
