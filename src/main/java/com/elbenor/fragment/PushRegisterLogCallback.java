/*
 * Push registration callback that only prints the outcome to standard output: the error code and
 * message on failure, the returned token object on success.
 */
package com.elbenor.fragment;

import com.tencent.android.tpush.XGIOperateCallback;

class PushRegisterLogCallback implements XGIOperateCallback {

	final WebViewFragment.JsBridge bridge;

	@Override
	public void onFail(Object obj, int i, String s) {
		System.out.println("注册失败，错误码：" + i + ",错误信息：" + s);
	}

	@Override
	public void onSuccess(Object obj, int i) {
		System.out.println("注册成功，设备token为：" + obj);
	}

	PushRegisterLogCallback(WebViewFragment.JsBridge jsbridge1) {
		super();
		bridge = jsbridge1;
	}
}
