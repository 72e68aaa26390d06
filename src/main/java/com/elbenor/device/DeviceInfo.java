/*
 * Static helpers for storage state, toasts, and package, phone and manifest details. Each lookup
 * catches its expected exception and returns an empty string or 0 instead of throwing.
 */
package com.elbenor.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.Toast;

/**
 * 
 * @Title: 设备及应用信息
 *
 */
public class DeviceInfo {

	/** 外部存储（SD卡）是否已挂载 */
	public static boolean isSdCardAvailable() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void showToast(Context context, CharSequence text, int duration) {
		// Toast.makeText needs a thread with a Looper, such as the main thread.
		Toast.makeText(context, text, duration).show();
	}

	/** 版本名称，读取失败时为空字符串 */
	public static String getVersionName(Context context) {
		try {
			// Looks up this app's own package; flags 0 request no extra data.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 版本号，读取失败时为0 */
	public static int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 设备IMEI，没有权限或没有电话模块时为空字符串 */
	public static String getImei(Context context) {
		try {
			// A missing phone permission surfaces as the SecurityException caught below.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** AndroidManifest.xml 中 application 的 meta-data 值，没有时为空字符串 */
	public static String getConfigValue(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(key) != null) {
				// Any meta-data type goes through String.valueOf, so an integer 123 becomes "123".
				return String.valueOf(info.metaData.get(key));
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
