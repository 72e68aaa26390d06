/*
 * Receives the result of a push registration and takes no action on success or failure; it only
 * holds the bridge it was created with.
 */
package com.elbenor.fragment;

import com.tencent.android.tpush.XGIOperateCallback;

class SilentPushRegisterCallback implements XGIOperateCallback {

	final WebViewFragment.JsBridge bridge;

	@Override
	public void onFail(Object obj, int i, String s) {
	}

	@Override
	public void onSuccess(Object obj, int i) {
	}

	SilentPushRegisterCallback(WebViewFragment.JsBridge jsbridge1) {
		super();
		bridge = jsbridge1;
	}
}
