/*
 * Holds the SDK's process-wide static state and forwards game calls to the ZMYXUnityManager
 * singleton. onAppAttachBaseContext must run first: it stores the context and application, loads
 * the JSON config from the zmyx_data.bin asset, and builds the IApplicationListener proxies named
 * in manifest meta-data, which onAppCreate and onAppConfigurationChanged then notify. Login,
 * switch-login, logout and exit wrap the caller's listener so that sIsLogined records the latest
 * outcome before the caller is told, and submitExtraData depends on that flag. The activity
 * lifecycle methods pass straight through to the manager.
 */
package com.dallazo.sdk.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.dallazo.common.NotProguard;
import com.dallazo.common.log.ZLog;
import com.dallazo.common.utils.SDKTools;
import com.dallazo.sdk.manager.ZMYXUnityManager;
import com.dallazo.sdk.open.IActivityCallback;
import com.dallazo.sdk.open.IApplicationListener;
import com.dallazo.sdk.open.IGameExitListener;
import com.dallazo.sdk.open.IInitListener;
import com.dallazo.sdk.open.ILogoutListener;
import com.dallazo.sdk.open.IPayListener;
import com.dallazo.sdk.open.IUserExtraCallback;
import com.dallazo.sdk.open.IUserListener;
import com.dallazo.sdk.open.PayParams;
import com.dallazo.sdk.open.UserExtraData;
import com.dallazo.sdk.open.ZMYXToken;
import com.dallazo.sdk.plugin.ZMYXPluginExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK核心类
 *
 */
public class ZMYXCore {

	public static final String TAG = "ZMYXCore";
	private static final String DEFAULT_PKG_NAME = "com.dallazo.sdk";
	private static final String APP_PROXY_NAME = "ZMYX_APPLICATION_PROXY_NAME";
	private static final String APP_GAME_NAME = "ZMYX_Game_Application";
	private static final String LOGIC_CHANNEL_PREFIX = "zmyxchannel_";

	/**
	 * Set by onAppAttachBaseContext and replaced by init. pay, setLogoutCallback and several
	 * lifecycle forwards read it, so one of those two calls must come first.
	 */
	private static Context sContext;
	private static Application sApplication;
	private static JSONObject sSDKParams;
	private static JSONObject sAllParams;
	private static JSONArray sPluginParams;
	/**
	 * Changed only inside the wrapping listeners below, so it holds the latest reported login,
	 * logout or exit result rather than a fresh query of the manager.
	 */
	private static boolean sIsLogined = false;
	private static Bundle metaData;
	@NotProguard
	public final static Context getContext() {
		return sContext;
	}

	private static List<IActivityCallback> activityCallbacks;
	public static void init(Context context, IInitListener listener) {
		sContext = context;
		ZMYXUnityManager.getInstance().init(listener);
	}

	@NotProguard
	public static JSONObject getAllParams() {
		return sAllParams;
	}

	@NotProguard
	public static JSONObject getSDKParams() {
		return sSDKParams;
	}
	
	@NotProguard
	public static JSONArray getPluginParams() {
		return sPluginParams;
	}

	@NotProguard
	public static Application getApplication() {
		return sApplication;
	}

	private static int sChannel;
	public static int getLogicChannel() {
		// A positive value is cached but 0 is not, so a missing channel is looked up again on
		// every call.
		if (sChannel > 0) {
			return sChannel;
		}
		String chStr = SDKTools.getLogicChannel(sApplication, LOGIC_CHANNEL_PREFIX);
		if (!TextUtils.isEmpty(chStr)) {
			// Integer.valueOf throws NumberFormatException unless the channel text is a decimal
			// integer; for example, "12" gives 12, which is then cached.
			sChannel = Integer.valueOf(chStr);
		} else {
			sChannel = 0;
		}
		return sChannel;
	}

	private static List<IApplicationListener> applicationListeners = new ArrayList<IApplicationListener>(2);
	/**
	 *  处理Application OnCreate的生命周期
	 * @param application
	 */
	public static void onAppCreate(Application application) {
		// Listeners are notified in list order, which is the order onAppAttachBaseContext added
		// them in.
		for (IApplicationListener lis : applicationListeners) {
			lis.onProxyCreate();
		}
	};

	/**
	 *  处理Application attachBaseContext的生命周期
	 *
	 * @param application
	 * @param base
	 */
	public static void onAppAttachBaseContext(Application application, Context base) {
		sContext = base;
		sApplication = application;
		// Clearing first keeps a second attach from registering every proxy twice.
		applicationListeners.clear();

		ZLog.setContext(base);
		// The asset text must parse as a JSON object holding a u_data object and a plugins array.
		// On failure the JSONException is only printed, and any field not yet assigned keeps its
		// earlier value, which is null on the first run.
		String sdkData = SDKTools.getAssetConfigs(base, "zmyx_data.bin", "zmyx%xdek");
		try {
			JSONObject jsn = new JSONObject(sdkData);
			sAllParams = jsn;
			sSDKParams = jsn.getJSONObject("u_data");
			sPluginParams = jsn.getJSONArray("plugins");
			//设置log等级
			// u_debug 1 or 2 selects a ZLog level; any other value, including the default 0,
			// leaves the level unchanged.
			switch (sSDKParams.optInt("u_debug", 0)) {
				case 1:
					ZLog.setLogLevel(ZLog.ERROR);
					break;

				case 2:
					ZLog.setLogLevel(ZLog.DEBUG);
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// getMetaData never returns null, so the containsKey checks below need no null test.
		metaData = getMetaData(base);

		//需要代理的Application
		if (metaData.containsKey(APP_PROXY_NAME)) {
			// The value is a comma-separated list of class names; empty entries such as the middle
			// one in "A,,B" are skipped, and classes that fail to load are left out.
			String[] proxyApps = metaData.getString(APP_PROXY_NAME).split(",");
			for (String proxy : proxyApps) {
				if (!TextUtils.isEmpty(proxy)) {
					ZLog.d("ZMYXSDK", "add a new application listener:" + proxy);
					IApplicationListener listener = newApplicationInstance(sApplication, proxy);
					if (listener != null) {
						applicationListeners.add(listener);
					}
				}
			}
		}

		//游戏的Application
		if (metaData.containsKey(APP_GAME_NAME)) {
			// The game's own Application class is added after the proxies, so it receives each
			// forwarded callback after them.
			String gameAppName = metaData.getString(APP_GAME_NAME);
			IApplicationListener listener = newApplicationInstance(sApplication, gameAppName);
			if (listener != null) {
				ZLog.e("ZMYXSDK", "add a game application listener:" + gameAppName);
				applicationListeners.add(listener);
			}
		}

		// The base context is passed on only after every listener has been built.
		for (IApplicationListener lis : applicationListeners) {
			lis.onProxyAttachBaseContext(base);
		}
	};

	/**
	 * 处理Application onConfigurationChanged的生命周期
	 * @param application
	 * @param newConfig
	 */
	public static void onAppConfigurationChanged(Application application, Configuration newConfig) {
		for (IApplicationListener lis : applicationListeners) {
			lis.onProxyConfigurationChanged(newConfig);
		}
	};

	private static IApplicationListener newApplicationInstance(Application application, String proxyAppName) {
		Class<?> clazz;
		IApplicationListener listener = null;
		if (proxyAppName != null && !SDKTools.isNullOrEmpty(proxyAppName)) {
			String className;
			// A leading dot is resolved against DEFAULT_PKG_NAME, so ".Foo" becomes
			// "com.dallazo.sdk.Foo"; any other name is used as a full class name.
			if (proxyAppName.startsWith(".")) {
				className = DEFAULT_PKG_NAME + proxyAppName;
			} else{
				className = proxyAppName;
			}
			try {
				clazz = Class.forName(className);
				// The class needs an accessible no-argument constructor. Load and instantiation
				// failures are printed and null is returned, which the callers skip.
				listener = (IApplicationListener) clazz.newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

		}
		return listener;
	}

	public static Bundle getMetaData(Context context) {
		Bundle metaData = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				metaData = appInfo.metaData;
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		// An empty Bundle is returned when the package info or its meta-data is missing, so
		// callers can query the result without a null check.
		if (metaData == null) {
			metaData = new Bundle();
		}
		return metaData;
	}

	public static void setLogoutCallback(final ILogoutListener logoutListener) {
		ZMYXUnityManager.getInstance().setLogoutCallback(sContext, new ILogoutListener() {
			@Override
			public void success() {
				sIsLogined = false;
				logoutListener.success();
			}

			@Override
			public void fail(int code) {
				// A failed logout reported through this callback marks the user as logged in,
				// whereas logout below leaves the flag unchanged on failure.
				sIsLogined = true;
				logoutListener.fail(code);
			}
		});
	}
	
	public static void setSwitchLoginCallback(final IUserListener switchLoginCallback) {
		ZMYXUnityManager.getInstance().setSwitchLoginCallback(sContext, new IUserListener() {
			@Override
			public void onLoginSuccess(int code, ZMYXToken token) {
				sIsLogined = true;
				switchLoginCallback.onLoginSuccess(code, token);
			}

			@Override
			public void onLoginFail(int code, String message) {
				sIsLogined = false;
				switchLoginCallback.onLoginFail(code, message);
			}
		});
	}
	
	public static void setExitGameCallback(final IGameExitListener gameExitListener) {
		ZMYXUnityManager.getInstance().setGameExitCallback(sContext, gameExitListener);
	}

	public static void analytics(HashMap<String, Object> map, ZMYXPluginExecutor.Callback callback) {
		ZMYXUnityManager.getInstance().analytics(sContext, map);
	}

	public static boolean isLogined() {
		return sIsLogined;
	}

	public static void login(Context context, HashMap<String, Object> params, final IUserListener callback) {
		ZLog.d(TAG, "exe Login");
		// The wrapper sets sIsLogined before forwarding, so isLogined already reflects the result
		// inside the caller's callback.
		ZMYXUnityManager.getInstance().login(context, params, new IUserListener() {
			@Override
			public void onLoginSuccess(int code, ZMYXToken token) {
				sIsLogined = true;
				ZLog.d(TAG, "exe Login success!");
				callback.onLoginSuccess(code, token);
			}

			@Override
			public void onLoginFail(int code, String message) {
				sIsLogined = false;
				callback.onLoginFail(code, message);
			}
		});
	}
	public static void switchLogin(Context context, HashMap<String, Object> params, final IUserListener callback) {
		ZMYXUnityManager.getInstance().switchLogin(context, params, new IUserListener() {

			@Override
			public void onLoginSuccess(int code, ZMYXToken token) {

				sIsLogined = true;
				callback.onLoginSuccess(code, token);
			}

			@Override
			public void onLoginFail(int code, String message) {
				sIsLogined = false;
				callback.onLoginFail(code, message);

			}
		});
	}
	public static void logout(Context context, final ILogoutListener listener) {
		// Passes null as the manager's params; only a successful logout clears sIsLogined.
		ZMYXUnityManager.getInstance().logout(context, null, new ILogoutListener() {

			@Override
			public void success() {
				sIsLogined = false;
				listener.success();
			}

			@Override
			public void fail(int code) {
				listener.fail(code);
			}
		});
	}
	
	public static void gameExit(Context context, final IGameExitListener listener) {
		// Only onExit clears sIsLogined; an error or a cancel leaves the login state as it was.
		ZMYXUnityManager.getInstance().gameExit(context, null, new IGameExitListener() {
			
			@Override
			public void onExitError(int code, String msg) {
				listener.onExitError(code, msg);
			}
			
			@Override
			public void onExit() {
				sIsLogined = false;
				listener.onExit();
			}
			
			@Override
			public void onCancel() {
				listener.onCancel();
			}
		});
	}

	public static void pay(PayParams params, final IPayListener listener) {
		ZMYXUnityManager.getInstance().pay(sContext, params, listener);
	}

	public static void submitExtraData(UserExtraData extraData, IUserExtraCallback callback) {
		// Extra data is dropped without calling the callback while sIsLogined is false, so this
		// must follow a successful login or switch.
		if (sIsLogined) {
			ZMYXUnityManager.getInstance().submitExtraData(extraData, callback);
		}
	}

	@NotProguard
	public static ZMYXToken getToken() {
		// The token is read from ZMYXUser, not from this class's state.
		return ZMYXUser.getToken();
	}

	/**
	 * The pause, resume, restart, start and stop forwards pass sContext; destroy and the intent,
	 * result, configuration and state forwards pass no context.
	 */
	public static void onPause() {
		ZMYXUnityManager.getInstance().pauseAll(sContext);
	}

	public static void onResume() {
		ZMYXUnityManager.getInstance().resumeAll(sContext);
	}

	public static void onDestroy() {
		ZMYXUnityManager.getInstance().destroy();
	}

	public static void onRestart() {
		ZMYXUnityManager.getInstance().restartAll(sContext);
	}

	public static void onStart() {
		ZMYXUnityManager.getInstance().startAll(sContext);
	}

	public static void onStop() {
		ZMYXUnityManager.getInstance().stopAll(sContext);
	}

	public static void onNewIntent(Intent intent) {
		ZMYXUnityManager.getInstance().onNewIntentAll(intent);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		ZMYXUnityManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public static void onConfigurationChanged(Configuration newConfig) {
		ZMYXUnityManager.getInstance().onConfigurationChanged(newConfig);
	}

	public static void onRestoreInstanceState(Bundle savedInstanceState) {
		ZMYXUnityManager.getInstance().onRestoreInstanceState(savedInstanceState);
	}

	public static void onSaveInstanceState(Bundle outState) {
		ZMYXUnityManager.getInstance().onSaveInstanceState(outState);
	}
}
