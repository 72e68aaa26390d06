package com.elbenor.device;

import android.content.Context;
import android.view.View;

import com.qixiao.widget.CustomDialog;
import com.elbenor.app.AppManager;

class UpdateConfirmListener implements android.view.View.OnClickListener {

	final UpdateManager manager;

	private final CustomDialog dialog;

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		if (manager.forceUpdate)
			AppManager.getInstance().finishOthers((Context) manager.context);
		manager.startDownload();
	}

	UpdateConfirmListener(UpdateManager updatemanager2, CustomDialog dialog2) {
		super();
		manager = updatemanager2;

		dialog = dialog2;
	}
}
