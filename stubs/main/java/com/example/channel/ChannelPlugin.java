/*
 * Stand-in for the third-party channel (sign-in, payment and analytics service), which is not
 * rebuilt here. One class serves the config's "user", "pay" and "analytics" plugins, takes the
 * activity's lifecycle, and is the application proxy named in the manifest; it logs what it is
 * given under the tag "Channel". Sign-in takes the account named by -Dchannel.account with a new
 * token each time. Pay always answers unpaid. The static methods are the channel's own menu.
 */
package com.example.channel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.dallazo.sdk.manager.ZMYXUnityManager;
import com.dallazo.sdk.open.IActivityCallback;
import com.dallazo.sdk.open.IApplicationListener;
import com.dallazo.sdk.open.ZMYXToken;
import com.dallazo.sdk.plugin.ZMYXPlugin;
import com.dallazo.sdk.plugin.ZMYXPluginError;
import com.dallazo.sdk.plugin.ZMYXPluginExecutor;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class ChannelPlugin implements ZMYXPlugin, IActivityCallback, IApplicationListener {

	public static final String TAG = "Channel";

	/** The account signed in at the channel, or null. */
	private static String sAccount;

	@Override
	public void execute(Context context, String action, HashMap<String, Object> params, JSONObject sdkParams,
			ZMYXPluginExecutor.executeCallback callback) {
		Log.i(TAG, action + " " + params);
		if (action.equals("login") || action.equals("switchLogin")) {
			String account = System.getProperty("channel.account", "");
			if (account.isEmpty()) {
				callback.onExecutionFailure(new ZMYXPluginError(1, "no account named (-Dchannel.account)"));
			} else {
				callback.onExecutionSuccess(signIn(account));
			}
		} else if (action.equals("logout")) {
			if (sAccount == null) {
				callback.onExecutionFailure(new ZMYXPluginError(1, "nobody is signed in"));
			} else {
				sAccount = null;
				callback.onExecutionSuccess(null);
			}
		} else if (action.equals("submitExtraData")) {
			if (params.get("roleID") == null || params.get("roleID").toString().isEmpty()) {
				callback.onExecutionFailure(new ZMYXPluginError(1, "no role id"));
			} else {
				callback.onExecutionSuccess(null);
			}
		} else if (action.equals("pay")) {
			Log.i(TAG, "pay answer: unpaid");
			callback.onExecutionFailure(new ZMYXPluginError(2, "unpaid"));
		} else if (action.equals("event") || action.equals("paySuccess")) {
			callback.onExecutionSuccess(null);
		} else {
			callback.onExecutionFailure(new ZMYXPluginError(1, "unknown action " + action));
		}
	}

	private static ZMYXToken signIn(String account) {
		sAccount = account;
		return new ZMYXToken(account, UUID.randomUUID().toString());
	}

	/** The channel's menu: log out. */
	public static void logout() {
		Log.i(TAG, "menu logout");
		sAccount = null;
		ZMYXUnityManager.getInstance().onLogout();
	}

	/** The channel's menu: switch to another account. */
	public static void switchTo(String account) {
		Log.i(TAG, "menu switch to " + account);
		ZMYXUnityManager.getInstance().onSwitchLogin(signIn(account));
	}

	/** The channel's menu: exit the game. */
	public static void exit() {
		Log.i(TAG, "menu exit");
		ZMYXUnityManager.getInstance().onExit();
	}

	@Override
	public void onProxyCreate() {
		Log.i(TAG, "onProxyCreate");
	}

	@Override
	public void onProxyAttachBaseContext(Context base) {
		Log.i(TAG, "onProxyAttachBaseContext");
	}

	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {
		Log.i(TAG, "onProxyConfigurationChanged " + newConfig);
	}

	@Override
	public void onPause(Context context) {
		Log.i(TAG, "onPause");
	}

	@Override
	public void onResume(Context context) {
		Log.i(TAG, "onResume");
	}

	@Override
	public void onRestart(Context context) {
		Log.i(TAG, "onRestart");
	}

	@Override
	public void onStart(Context context) {
		Log.i(TAG, "onStart");
	}

	@Override
	public void onStop(Context context) {
		Log.i(TAG, "onStop");
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.i(TAG, "onNewIntent " + intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(TAG, "onConfigurationChanged " + newConfig);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.i(TAG, "onRestoreInstanceState");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.i(TAG, "onSaveInstanceState");
	}
}
