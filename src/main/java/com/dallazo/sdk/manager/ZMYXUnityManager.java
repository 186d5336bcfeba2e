/*
 * The SDK's manager behind ZMYXCore. It runs the configured plugins' actions ("user" for login,
 * switch, logout and role data; "pay" through ZMYXPay; "analytics" for events), keeps the signed-in
 * token in ZMYXUser, shows the SDK's own exit dialog, and hands the activity's lifecycle to every
 * configured plugin that is an IActivityCallback. What the channel starts by itself arrives through
 * onLogout, onSwitchLogin and onExit, and goes to the listeners that the set...Callback methods keep.
 */
package com.dallazo.sdk.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dallazo.common.utils.SDKTools;
import com.dallazo.sdk.core.ZMYXAnalytics;
import com.dallazo.sdk.core.ZMYXCore;
import com.dallazo.sdk.core.ZMYXPay;
import com.dallazo.sdk.core.ZMYXUser;
import com.dallazo.sdk.open.IActivityCallback;
import com.dallazo.sdk.open.IGameExitListener;
import com.dallazo.sdk.open.IInitListener;
import com.dallazo.sdk.open.ILogoutListener;
import com.dallazo.sdk.open.IPayListener;
import com.dallazo.sdk.open.IUserExtraCallback;
import com.dallazo.sdk.open.IUserListener;
import com.dallazo.sdk.open.PayParams;
import com.dallazo.sdk.open.UserExtraData;
import com.dallazo.sdk.open.ZMYXToken;
import com.dallazo.sdk.plugin.ZMYXPlugin;
import com.dallazo.sdk.plugin.ZMYXPluginCenter;
import com.dallazo.sdk.plugin.ZMYXPluginError;
import com.dallazo.sdk.plugin.ZMYXPluginExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZMYXUnityManager {

	/**
	 * Created lazily by getInstance under its lock, and kept for the life of the process.
	 */
	private static ZMYXUnityManager sInstance;

	/**
	 * These three stay null until the matching set...Callback call; while they are null, the
	 * channel-started events only update the stored token.
	 */
	private ILogoutListener mLogoutListener;
	private IUserListener mSwitchLoginListener;
	private IGameExitListener mGameExitListener;

	public static synchronized ZMYXUnityManager getInstance() {
		if (sInstance == null) {
			sInstance = new ZMYXUnityManager();
		}
		return sInstance;
	}

	/**
	 * pluginWithName also creates and caches each plugin, so a successful init has built every
	 * configured plugin. The first name that fails stops the loop with onFail(1, ...). An empty
	 * plugin list succeeds.
	 */
	public void init(IInitListener listener) {
		if (ZMYXCore.getAllParams() == null) {
			listener.onFail(1, "config not loaded");
			return;
		}
		for (String name : pluginNames()) {
			if (ZMYXPluginCenter.pluginWithName(name) == null) {
				listener.onFail(1, "plugin " + name + " can't be created");
				return;
			}
		}
		listener.onSuccess();
	}

	public void login(Context context, HashMap<String, Object> params, IUserListener listener) {
		userLogin(context, "login", params, listener);
	}

	public void switchLogin(Context context, HashMap<String, Object> params, IUserListener listener) {
		userLogin(context, "switchLogin", params, listener);
	}

	/**
	 * login and switchLogin share this path. The token is stored before the listener runs, so
	 * ZMYXUser.getToken already returns it inside onLoginSuccess. A result that is not a ZMYXToken
	 * counts as a failure and leaves the stored token unchanged.
	 */
	private void userLogin(Context context, String action, HashMap<String, Object> params,
			final IUserListener listener) {
		ZMYXPluginExecutor.execute(context, "user", action, params, ZMYXCore.getAllParams(),
				new ZMYXPluginExecutor.executeCallback() {
					@Override
					public void onExecutionSuccess(Object result) {
						if (result instanceof ZMYXToken) {
							ZMYXUser.setToken((ZMYXToken) result);
							listener.onLoginSuccess(0, (ZMYXToken) result);
						} else {
							listener.onLoginFail(1, "login result is not a ZMYXToken");
						}
					}

					@Override
					public void onExecutionFailure(ZMYXPluginError error) {
						// The code is always 1; the plugin's own code reaches the game only inside
						// the message text.
						listener.onLoginFail(1, error.toString());
					}
				});
	}

	/**
	 * Only a successful plugin logout clears the stored token. On failure the listener gets
	 * fail(1) and the token stays.
	 */
	public void logout(Context context, HashMap<String, Object> params, final ILogoutListener listener) {
		ZMYXPluginExecutor.execute(context, "user", "logout", params, ZMYXCore.getAllParams(),
				new ZMYXPluginExecutor.executeCallback() {
					@Override
					public void onExecutionSuccess(Object result) {
						ZMYXUser.setToken(null);
						listener.success();
					}

					@Override
					public void onExecutionFailure(ZMYXPluginError error) {
						listener.fail(1);
					}
				});
	}

	/**
	 * 退出游戏：在当前Activity上弹出确认对话框
	 */
	public void gameExit(Context context, HashMap<String, Object> params, final IGameExitListener listener) {
		// An AlertDialog needs an Activity window to show, so any other context gets
		// onExitError(1, ...) instead.
		if (!(context instanceof Activity)) {
			listener.onExitError(1, "exit needs an activity");
			return;
		}
		// The title reads "Exit game", the message "Are you sure you want to exit the game?", and
		// the buttons "OK" and "Cancel". Dismissing the dialog with the back key calls neither
		// onExit nor onCancel.
		new AlertDialog.Builder(context).setTitle("退出游戏").setMessage("确定要退出游戏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onExit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				}).show();
	}

	public void pay(Context context, PayParams params, IPayListener listener) {
		ZMYXPay.pay(context, "pay", params, listener);
	}

	public void submitExtraData(UserExtraData extraData, final IUserExtraCallback callback) {
		// The context is ZMYXCore.getContext(), not one from the caller. objectToMap builds a
		// HashMap, so the cast holds. The plugin sees UserExtraData's field names as keys, for
		// example "roleID".
		ZMYXPluginExecutor.execute(ZMYXCore.getContext(), "user", "submitExtraData",
				(HashMap<String, Object>) SDKTools.objectToMap(extraData), ZMYXCore.getAllParams(),
				new ZMYXPluginExecutor.executeCallback() {
					@Override
					public void onExecutionSuccess(Object result) {
						callback.onUserExtraCallback(0);
					}

					@Override
					public void onExecutionFailure(ZMYXPluginError error) {
						callback.onUserExtraCallback(1);
					}
				});
	}

	public void analytics(Context context, HashMap<String, Object> map) {
		// Game events go to the analytics plugin under the single action "event".
		ZMYXAnalytics.report(context, "event", map);
	}

	public void setLogoutCallback(Context context, ILogoutListener listener) {
		// The context is ignored, and a later call replaces the earlier listener. The same holds
		// for the two setters below.
		mLogoutListener = listener;
	}

	public void setSwitchLoginCallback(Context context, IUserListener listener) {
		mSwitchLoginListener = listener;
	}

	public void setGameExitCallback(Context context, IGameExitListener listener) {
		mGameExitListener = listener;
	}

	/** 渠道自己发起的注销 */
	public void onLogout() {
		// The token is cleared before the listener is told, as in logout().
		ZMYXUser.setToken(null);
		if (mLogoutListener != null) {
			mLogoutListener.success();
		}
	}

	/** 渠道自己发起的切换账号 */
	public void onSwitchLogin(ZMYXToken token) {
		// The channel's token replaces the stored one whether or not a listener is set; the
		// listener gets code 0, as after a normal login.
		ZMYXUser.setToken(token);
		if (mSwitchLoginListener != null) {
			mSwitchLoginListener.onLoginSuccess(0, token);
		}
	}

	/** 渠道自己发起的退出 */
	public void onExit() {
		// The exit is only passed on; no confirmation dialog is shown here.
		if (mGameExitListener != null) {
			mGameExitListener.onExit();
		}
	}

	/**
	 * The names come in config order, and duplicates are kept. Entries that are not JSON objects
	 * are skipped, and an entry with no "name" adds "".
	 */
	private List<String> pluginNames() {
		List<String> names = new ArrayList<String>();
		JSONArray plugins = ZMYXCore.getPluginParams();
		for (int i = 0; plugins != null && i < plugins.length(); i++) {
			JSONObject plugin = plugins.optJSONObject(i);
			if (plugin != null) {
				names.add(plugin.optString("name"));
			}
		}
		return names;
	}

	/**
	 * The list is rebuilt from the config on every lifecycle call. Plugins are cached per class,
	 * so several names can return one object; the contains check calls that object once. A name
	 * whose plugin can't be created returns null, which fails instanceof and is skipped.
	 */
	private List<IActivityCallback> activityCallbacks() {
		List<IActivityCallback> callbacks = new ArrayList<IActivityCallback>();
		for (String name : pluginNames()) {
			ZMYXPlugin plugin = ZMYXPluginCenter.pluginWithName(name);
			if (plugin instanceof IActivityCallback && !callbacks.contains(plugin)) {
				callbacks.add((IActivityCallback) plugin);
			}
		}
		return callbacks;
	}

	public void pauseAll(Context context) {
		// Plugins are called in config order. An exception thrown by one plugin stops the loop, so
		// later plugins miss the event; the same holds for every method below.
		for (IActivityCallback callback : activityCallbacks()) {
			callback.onPause(context);
		}
	}

	public void resumeAll(Context context) {
		for (IActivityCallback callback : activityCallbacks()) {
			callback.onResume(context);
		}
	}

	public void restartAll(Context context) {
		for (IActivityCallback callback : activityCallbacks()) {
			callback.onRestart(context);
		}
	}

	public void startAll(Context context) {
		for (IActivityCallback callback : activityCallbacks()) {
			callback.onStart(context);
		}
	}

	public void stopAll(Context context) {
		for (IActivityCallback callback : activityCallbacks()) {
			callback.onStop(context);
		}
	}

	public void destroy() {
		for (IActivityCallback callback : activityCallbacks()) {
			callback.onDestroy();
		}
	}

	public void onNewIntentAll(Intent intent) {
		for (IActivityCallback callback : activityCallbacks()) {
			callback.onNewIntent(intent);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (IActivityCallback callback : activityCallbacks()) {
			callback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		for (IActivityCallback callback : activityCallbacks()) {
			callback.onConfigurationChanged(newConfig);
		}
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		for (IActivityCallback callback : activityCallbacks()) {
			callback.onRestoreInstanceState(savedInstanceState);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		for (IActivityCallback callback : activityCallbacks()) {
			callback.onSaveInstanceState(outState);
		}
	}
}
