/*
 * Small helpers of the SDK: reading the XOR-encoded config asset, null-or-empty tests, turning a
 * data object into a map of its fields, and reading the logic channel from the APK's META-INF.
 */
package com.dallazo.common.utils;

import android.app.Application;
import android.content.Context;

import com.dallazo.common.log.ZLog;
import com.dallazo.libs.SecurityUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SDKTools {

	public static final String TAG = "SDKTools";

	/**
	 * 读取并解密assets中的配置，读取失败时返回空字符串
	 */
	public static String getAssetConfigs(Context context, String assetName, String key) {
		try {
			return SecurityUtils.security(context.getAssets().open(assetName), key);
		} catch (IOException e) {
			ZLog.e(TAG, "read asset " + assetName + " failed: " + e);
			return "";
		}
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * The object's own non-static fields, name to value.
	 */
	public static Map<String, Object> objectToMap(Object obj) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (Field field : obj.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			field.setAccessible(true);
			try {
				map.put(field.getName(), field.get(obj));
			} catch (IllegalAccessException e) {
				ZLog.e(TAG, "read field " + field.getName() + " failed: " + e);
			}
		}
		return map;
	}

	/**
	 * The rest of the name of the APK entry META-INF/<prefix><rest>, or "" when there is none.
	 */
	public static String getLogicChannel(Application application, String prefix) {
		String start = "META-INF/" + prefix;
		try {
			ZipFile apk = new ZipFile(application.getApplicationInfo().sourceDir);
			try {
				Enumeration<? extends ZipEntry> entries = apk.entries();
				while (entries.hasMoreElements()) {
					String name = entries.nextElement().getName();
					if (name.startsWith(start)) {
						return name.substring(start.length());
					}
				}
			} finally {
				apk.close();
			}
		} catch (IOException e) {
			ZLog.e(TAG, "read apk failed: " + e);
		}
		return "";
	}
}
