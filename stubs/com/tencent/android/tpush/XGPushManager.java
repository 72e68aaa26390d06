// Stand-in for the XG (Tencent) push service SDK: keeps the registration state and bound account
// in the process and answers registrations with a device token made once per process.
package com.tencent.android.tpush;

import java.util.UUID;

import android.content.Context;

public class XGPushManager {

	private static final String token = UUID.randomUUID().toString();
	private static boolean registered = false;
	private static String account = null;

	public static synchronized void registerPush(Context context) {
		registered = true;
	}

	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		synchronized (XGPushManager.class) {
			registered = true;
			XGPushManager.account = account;
		}
		if (callback != null) {
			callback.onSuccess(token, 0);
		}
	}

	public static synchronized void unregisterPush(Context context) {
		registered = false;
		account = null;
	}

	public static synchronized boolean isRegistered() {
		return registered;
	}

	public static synchronized String getAccount() {
		return account;
	}
}
