/*
 * Handles the back key on the fragment's share or upload dialog by showing a toast and, while a
 * share helper exists, cancelling that helper and the dialog. It returns true for back, so the
 * dialog's default back handling never runs; all other keys are passed on.
 */
package com.elbenor.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import com.elbenor.device.DeviceInfo;

class DownloadCancelKeyListener implements android.content.DialogInterface.OnKeyListener {

	final WebViewFragment fragment;

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DeviceInfo.showToast(fragment.activity, "\u4EFB\u52A1\u5DF2\u7ECF\u88AB\u53D6\u6D88", Toast.LENGTH_SHORT);
			if (fragment.multiShareHelper != null) {
				fragment.multiShareHelper.cancel();
				fragment.uploadDialog.cancel();
				// The helper is cleared, so a second back press only shows the toast again.
				fragment.multiShareHelper = null;
			}
			return true;
		}
		return false;
	}

	DownloadCancelKeyListener(WebViewFragment webviewfragment1) {
		super();
		fragment = webviewfragment1;
	}
}
