/*
 * The SDK's splash: the app's icon centred on getBackgroundColor(), then onSplashStop() after a
 * fixed delay.
 */
package com.dallazo.sdk.open;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class ZMYXSplashActivity extends Activity {

	/**
	 * The delay in milliseconds: two seconds.
	 */
	private static final long SPLASH_TIME = 2000;

	/**
	 * A colour int, ARGB, passed straight to setBackgroundColor.
	 */
	public abstract int getBackgroundColor();

	/**
	 * The splash never calls finish(), so the subclass decides what follows and whether to close
	 * this activity.
	 */
	public abstract void onSplashStop();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout layout = new FrameLayout(this);
		layout.setBackgroundColor(getBackgroundColor());
		ImageView icon = new ImageView(this);
		icon.setImageResource(getApplicationInfo().icon);
		layout.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(layout);
		// new Handler() binds to the looper of the thread running onCreate, the main thread, so
		// onSplashStop runs on the UI thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				onSplashStop();
			}
		}, SPLASH_TIME);
	}
}
