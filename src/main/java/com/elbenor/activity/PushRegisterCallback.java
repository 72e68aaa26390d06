/*
 * Push-registration callback that only prints the outcome to standard output: the device token on
 * success, or the error code and message on failure.
 */
package com.elbenor.activity;

import com.tencent.android.tpush.XGIOperateCallback;

class PushRegisterCallback implements XGIOperateCallback {

	final LoginActivity.JsBridge bridge;

	PushRegisterCallback(LoginActivity.JsBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public void onSuccess(Object data, int flag) {
		System.out.println("注册成功，设备token为：" + data);
	}

	@Override
	public void onFail(Object data, int errCode, String msg) {
		System.out.println("注册失败，错误码：" + errCode + ",错误信息：" + msg);
	}
}
