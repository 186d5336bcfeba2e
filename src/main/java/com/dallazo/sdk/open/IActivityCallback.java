/*
 * A plugin that wants the game activity's lifecycle events, which the manager hands on.
 */
package com.dallazo.sdk.open;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface IActivityCallback {
	void onPause(Context context);

	void onResume(Context context);

	void onRestart(Context context);

	void onStart(Context context);

	void onStop(Context context);

	void onDestroy();

	void onNewIntent(Intent intent);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onConfigurationChanged(Configuration newConfig);

	void onRestoreInstanceState(Bundle savedInstanceState);

	void onSaveInstanceState(Bundle outState);
}
