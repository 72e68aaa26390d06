package com.elbenor.fragment;

import android.content.DialogInterface;
import android.widget.Toast;

import com.elbenor.device.DeviceInfo;

class UploadCancelListener implements android.content.DialogInterface.OnCancelListener {

	final WebViewFragment fragment;

	@Override
	public void onCancel(DialogInterface dialog) {
		fragment.imageUploader.setRunning(false);
		fragment.imageUploader = null;
		DeviceInfo.showToast(fragment.activity, "上传任务已经被取消", Toast.LENGTH_SHORT);
	}

	UploadCancelListener(WebViewFragment webviewfragment1) {
		super();
		fragment = webviewfragment1;
	}
}
