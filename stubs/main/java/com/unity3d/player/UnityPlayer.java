/*
 * Stand-in for Unity's player (the host engine is not rebuilt here): a plain view that records the
 * activity it was made for as currentActivity, and logs each UnitySendMessage under the tag
 * "Unity" instead of calling into a game script.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

	public static Activity currentActivity;

	public UnityPlayer(Activity activity) {
		super(activity);
		currentActivity = activity;
	}

	public static void UnitySendMessage(String gameObject, String method, String arg) {
		Log.i("Unity", "UnitySendMessage(" + gameObject + ", " + method + ", " + arg + ")");
	}
}
