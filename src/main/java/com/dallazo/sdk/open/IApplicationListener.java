/*
 * An application proxy named in the manifest meta-data, told of the Application's lifecycle.
 */
package com.dallazo.sdk.open;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
	void onProxyCreate();

	void onProxyAttachBaseContext(Context base);

	void onProxyConfigurationChanged(Configuration newConfig);
}
