/*
 * Click listener that closes the given dialog and, when the manager marks the update as forced,
 * finishes the app's other activities. It then starts the download.
 */
package com.elbenor.device;

import android.view.View;

import com.qixiao.widget.CustomDialog;
import com.elbenor.app.AppManager;

class UpdateConfirmListener implements android.view.View.OnClickListener {

	final UpdateManager manager;

	private final CustomDialog dialog;

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		// forceUpdate was set by UpdateResultHandler before the dialog was shown.
		if (manager.forceUpdate)
			AppManager.getInstance().finishOthers(manager.context);
		manager.startDownload();
	}

	UpdateConfirmListener(UpdateManager manager, CustomDialog dialog) {
		super();
		this.manager = manager;

		this.dialog = dialog;
	}
}
