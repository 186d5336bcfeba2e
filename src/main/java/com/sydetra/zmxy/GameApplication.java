/*
 * Application class that only runs ZMYXApplication's own startup.
 */
package com.sydetra.zmxy;

import com.dallazo.sdk.open.ZMYXApplication;

public class GameApplication extends ZMYXApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
