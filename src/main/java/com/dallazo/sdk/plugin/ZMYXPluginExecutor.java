/*
 * Runs an action of the plugin of a given name, or reports onExecutionFailure when there is no
 * such plugin.
 */
package com.dallazo.sdk.plugin;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

public class ZMYXPluginExecutor {

	/**
	 * The callback type that ZMYXCore.analytics takes.
	 */
	public interface Callback {
	}

	public interface executeCallback {
		void onExecutionSuccess(Object result);

		void onExecutionFailure(ZMYXPluginError error);
	}

	public static void execute(Context context, String name, String action, HashMap<String, Object> params,
			JSONObject sdkParams, executeCallback callback) {
		ZMYXPlugin plugin = ZMYXPluginCenter.pluginWithName(name);
		if (plugin == null) {
			callback.onExecutionFailure(new ZMYXPluginError(1, "no plugin named " + name));
			return;
		}
		plugin.execute(context, action, params, sdkParams, callback);
	}
}
