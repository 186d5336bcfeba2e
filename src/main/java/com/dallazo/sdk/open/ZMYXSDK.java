/*
 * The static facade that the game calls. Each method hands on to ZMYXCore, with
 * ZMYXCore.getContext() where a context is needed and null params.
 */
package com.dallazo.sdk.open;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dallazo.sdk.core.ZMYXCore;

public class ZMYXSDK {

	/**
	 * Only init takes the game's activity. Every later call that needs a context uses whatever
	 * ZMYXCore.getContext() returns.
	 */
	public static void init(Activity activity, IInitListener listener) {
		ZMYXCore.init(activity, listener);
	}

	public static void setLogoutCallback(ILogoutListener listener) {
		ZMYXCore.setLogoutCallback(listener);
	}

	public static void setSwitchLoginCallback(IUserListener listener) {
		ZMYXCore.setSwitchLoginCallback(listener);
	}

	/**
	 * The name here is setExitGameCallback, but ZMYXUnityManager's matching method is
	 * setGameExitCallback.
	 */
	public static void setExitGameCallback(IGameExitListener listener) {
		ZMYXCore.setExitGameCallback(listener);
	}

	public static void login(IUserListener listener) {
		// The user plugin's "login" action receives params == null on this path, so the plugin
		// must not assume a map.
		ZMYXCore.login(ZMYXCore.getContext(), null, listener);
	}

	public static void logout(ILogoutListener listener) {
		ZMYXCore.logout(ZMYXCore.getContext(), listener);
	}

	public static void gameExit(IGameExitListener listener) {
		ZMYXCore.gameExit(ZMYXCore.getContext(), listener);
	}

	/**
	 * pay and submitExtraData take no context at this level.
	 */
	public static void pay(PayParams params, IPayListener listener) {
		ZMYXCore.pay(params, listener);
	}

	public static void submitExtraData(UserExtraData extraData, IUserExtraCallback callback) {
		ZMYXCore.submitExtraData(extraData, callback);
	}

	/**
	 * Meant to be called from the game activity's matching lifecycle method, like each
	 * pass-through below.
	 */
	public static void onPause() {
		ZMYXCore.onPause();
	}

	public static void onResume() {
		ZMYXCore.onResume();
	}

	public static void onStart() {
		ZMYXCore.onStart();
	}

	public static void onRestart() {
		ZMYXCore.onRestart();
	}

	public static void onStop() {
		ZMYXCore.onStop();
	}

	public static void onDestroy() {
		ZMYXCore.onDestroy();
	}

	public static void onNewIntent(Intent intent) {
		ZMYXCore.onNewIntent(intent);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		ZMYXCore.onActivityResult(requestCode, resultCode, data);
	}

	public static void onConfigurationChanged(Configuration newConfig) {
		ZMYXCore.onConfigurationChanged(newConfig);
	}

	public static void onRestoreInstanceState(Bundle savedInstanceState) {
		ZMYXCore.onRestoreInstanceState(savedInstanceState);
	}

	public static void onSaveInstanceState(Bundle outState) {
		ZMYXCore.onSaveInstanceState(outState);
	}
}
