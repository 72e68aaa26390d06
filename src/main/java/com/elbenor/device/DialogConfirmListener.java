/*
 * Handles the dialog's confirm button by dismissing the dialog and, when the UpdateManager demands
 * a forced update, exiting the app through AppManager. In either case it then marks the dialog
 * closed.
 */
package com.elbenor.device;

import android.content.DialogInterface;

import com.elbenor.app.AppManager;

/**
 * 
 * @Title: 用户确认操作
 *
 */
class DialogConfirmListener implements DialogInterface.OnClickListener {
	final UpdateManager host;

	DialogConfirmListener(UpdateManager updateManager) {
		host = updateManager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			if(host.forceUpdate){
				AppManager.getInstance().exitApp(host.context);
			}
			host.dialogClosed = true;
			
		}
}
