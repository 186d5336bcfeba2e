/*
 * Finds a plugin by its name in ZMYXCore.getPluginParams() (entries {"name","class"}) and creates
 * its class once by reflection, so names that share a class share one plugin. null when the name
 * is not configured or its class can't be created.
 */
package com.dallazo.sdk.plugin;

import com.dallazo.common.log.ZLog;
import com.dallazo.sdk.core.ZMYXCore;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZMYXPluginCenter {

	public static final String TAG = "ZMYXPluginCenter";

	private static final HashMap<String, ZMYXPlugin> sPlugins = new HashMap<String, ZMYXPlugin>();

	public static synchronized ZMYXPlugin pluginWithName(String name) {
		JSONArray plugins = ZMYXCore.getPluginParams();
		if (plugins == null) {
			return null;
		}
		for (int i = 0; i < plugins.length(); i++) {
			JSONObject plugin = plugins.optJSONObject(i);
			if (plugin != null && plugin.optString("name").equals(name)) {
				return pluginWithClass(plugin.optString("class"));
			}
		}
		return null;
	}

	private static ZMYXPlugin pluginWithClass(String className) {
		ZMYXPlugin plugin = sPlugins.get(className);
		if (plugin == null) {
			try {
				plugin = (ZMYXPlugin) Class.forName(className).newInstance();
				sPlugins.put(className, plugin);
			} catch (Exception e) {
				ZLog.e(TAG, "create plugin " + className + " failed: " + e);
			}
		}
		return plugin;
	}
}
