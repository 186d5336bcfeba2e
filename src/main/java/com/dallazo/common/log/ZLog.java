/*
 * The SDK's log, written through android.util.Log. setContext picks the default level from the
 * app: DEBUG when it is debuggable, else ERROR; setLogLevel overrides it. At ERROR only e writes,
 * at DEBUG both d and e do.
 */
package com.dallazo.common.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class ZLog {

	public static final int ERROR = 16;
	public static final int DEBUG = 20;

	private static int sLevel = ERROR;

	public static void setContext(Context context) {
		boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		sLevel = debuggable ? DEBUG : ERROR;
	}

	public static void setLogLevel(int level) {
		sLevel = level;
	}

	public static void d(String tag, String msg) {
		if (sLevel >= DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (sLevel >= ERROR) {
			Log.e(tag, msg);
		}
	}
}
