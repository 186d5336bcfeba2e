/*
 * The SDK's Application: hands attachBaseContext, onCreate and onConfigurationChanged to ZMYXCore,
 * which loads the config and tells the application proxies.
 */
package com.dallazo.sdk.open;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.dallazo.sdk.core.ZMYXCore;

public class ZMYXApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		ZMYXCore.onAppAttachBaseContext(this, base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ZMYXCore.onAppCreate(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ZMYXCore.onAppConfigurationChanged(this, newConfig);
	}
}
