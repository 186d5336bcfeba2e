package com.dallazo.sdk.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * instrumentedPackages gives this test a sandbox of its own, so that, as in a new process, no
 * earlier test has loaded the config into ZMYXCore.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.dallazo.sdk.core")
public class ConfigMissingTest {

	@Test
	public void initFailsWhenTheConfigAssetIsMissing() {
		Application app = RuntimeEnvironment.getApplication();
		ZMYXCore.onAppAttachBaseContext(app, new ContextWrapper(app) {
			@Override
			public AssetManager getAssets() {
				return Resources.getSystem().getAssets();
			}
		});
		SdkTest.Recorder rec = new SdkTest.Recorder();
		ZMYXCore.init(app, rec);
		assertEquals("init fail config not loaded", rec.last());
	}
}
