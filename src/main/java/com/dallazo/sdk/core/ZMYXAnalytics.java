/*
 * Reports SDK and game events to the "analytics" plugin; the outcome is only logged.
 */
package com.dallazo.sdk.core;

import android.content.Context;

import com.dallazo.common.log.ZLog;
import com.dallazo.sdk.plugin.ZMYXPluginError;
import com.dallazo.sdk.plugin.ZMYXPluginExecutor;

import java.util.HashMap;

public class ZMYXAnalytics {

	public static final String TAG = "ZMYXAnalytics";

	/**
	 * The String map is copied into an Object map only because report takes HashMap<String,
	 * Object>; the event goes out under the action "paySuccess".
	 */
	public static void paySuccess(Context context, HashMap<String, String> map) {
		report(context, "paySuccess", new HashMap<String, Object>(map));
	}

	public static void report(Context context, final String action, HashMap<String, Object> map) {
		// If no "analytics" plugin is configured, the executor's failure is only logged at ERROR
		// level, and the caller is never told.
		ZMYXPluginExecutor.execute(context, "analytics", action, map, ZMYXCore.getAllParams(),
				new ZMYXPluginExecutor.executeCallback() {
					@Override
					public void onExecutionSuccess(Object result) {
						ZLog.d(TAG, action + " reported");
					}

					@Override
					public void onExecutionFailure(ZMYXPluginError error) {
						ZLog.e(TAG, action + " not reported: " + error);
					}
				});
	}
}
