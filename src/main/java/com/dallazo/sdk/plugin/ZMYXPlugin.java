/*
 * A channel plugin, named in the config's plugins list and created by ZMYXPluginCenter. It runs
 * the named action and reports through the callback.
 */
package com.dallazo.sdk.plugin;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

public interface ZMYXPlugin {
	void execute(Context context, String action, HashMap<String, Object> params, JSONObject sdkParams,
			ZMYXPluginExecutor.executeCallback callback);
}
