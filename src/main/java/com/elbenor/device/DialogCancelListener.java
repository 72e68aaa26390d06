/*
 * Handles a cancelled dialog by dismissing it and setting dialogClosed on the owning
 * UpdateManager.
 */
package com.elbenor.device;

import android.content.DialogInterface;

/**
 * 
 * @Title: 用户取消操作
 *
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
	final UpdateManager host;

	DialogCancelListener(UpdateManager host) {
		this.host = host;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		host.dialogClosed = true;
	}
}
