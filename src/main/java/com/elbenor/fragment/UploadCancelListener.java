/*
 * Runs when the dialog it is registered on is cancelled. It stops the fragment's image uploader,
 * drops the reference and shows a short toast with a fixed text.
 */
package com.elbenor.fragment;

import android.content.DialogInterface;
import android.widget.Toast;

import com.elbenor.device.DeviceInfo;

class UploadCancelListener implements android.content.DialogInterface.OnCancelListener {

	final WebViewFragment fragment;

	@Override
	public void onCancel(DialogInterface dialog) {
		// imageUploader must be non-null here; clearing it next leaves no reference to the stopped
		// uploader.
		fragment.imageUploader.setRunning(false);
		fragment.imageUploader = null;
		DeviceInfo.showToast(fragment.activity, "\u4E0A\u4F20\u4EFB\u52A1\u5DF2\u7ECF\u88AB\u53D6\u6D88", Toast.LENGTH_SHORT);
	}

	UploadCancelListener(WebViewFragment webviewfragment1) {
		super();
		fragment = webviewfragment1;
	}
}
