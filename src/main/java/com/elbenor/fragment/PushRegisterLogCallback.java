package com.elbenor.fragment;

import com.tencent.android.tpush.XGIOperateCallback;

class PushRegisterLogCallback implements XGIOperateCallback {

	final WebViewFragment.JsBridge bridge;

	@Override
	public void onFail(Object obj, int i, String s) {
		System.out.println((new StringBuilder("注册失败，错误码：")).append(i)
				.append(",错误信息：").append(s).toString());
	}

	@Override
	public void onSuccess(Object obj, int i) {
		System.out.println((new StringBuilder("注册成功，设备token为：")).append(obj)
				.toString());
	}

	PushRegisterLogCallback(WebViewFragment.JsBridge jsbridge1) {
		super();
		bridge = jsbridge1;
	}
}
