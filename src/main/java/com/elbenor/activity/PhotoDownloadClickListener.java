/*
 * Starts a background download of the photo currently shown in ViewPhotosActivity behind a
 * progress dialog, or shows a toast when no SD card is detected.
 */
package com.elbenor.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.elbenor.device.DeviceInfo;

class PhotoDownloadClickListener implements View.OnClickListener {
	final ViewPhotosActivity photoActivity;

	PhotoDownloadClickListener(ViewPhotosActivity activity) {
		this.photoActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (DeviceInfo.isSdCardAvailable()) {
			// Set before the thread starts because the task's result message is what dismisses
			// this dialog.
			photoActivity.progressDialog = ProgressDialog.show(photoActivity.activity, null, "请稍等，正在下载...");
			new Thread(photoActivity.new PhotoDownloadTask(photoActivity.urls[photoActivity.currentIndex])).start();
		} else {
			DeviceInfo.showToast(photoActivity.activity, "未检测到内存卡", Toast.LENGTH_SHORT);
		}
	}
}
