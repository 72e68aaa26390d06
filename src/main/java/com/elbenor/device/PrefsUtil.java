/*
 * Stores and reads values in the private shared-preferences file named by prefsName. putValue
 * chooses the typed setter from the value's runtime type and commits synchronously; values that
 * are not a String, Integer or Boolean are ignored. For an absent key the getters return an empty
 * string, 0 and true respectively.
 */
package com.elbenor.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * @Title: 配置缓存
 *
 */
public class PrefsUtil {
	public static String prefsName = "weidian";

	/**
	 * Synchronized on the class, so concurrent puts commit one after another.
	 */
	public synchronized static void putValue(Context context, String key, Object value) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

		if (value instanceof String) {
			sp.edit().putString(key, (String) value).commit();
		} else if (value instanceof Integer) {
			sp.edit().putInt(key, (Integer) value).commit();
		} else if (value instanceof Boolean) {
			sp.edit().putBoolean(key, (Boolean) value).commit();
		}
	}

	public static String getString(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	public static int getInt(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getInt(key, 0);
	}

	public static Boolean getBoolean(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getBoolean(key, true);
	}
}
