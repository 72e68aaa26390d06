/*
 * Click listener that dismisses the dialog it was given and then calls the manager's cancelUpdate,
 * in that order.
 */
package com.elbenor.device;

import android.view.View;

import com.qixiao.widget.CustomDialog;

class UpdateCancelListener implements android.view.View.OnClickListener {

	final UpdateManager manager;

	private final CustomDialog dialog;

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		manager.cancelUpdate();
	}

	UpdateCancelListener(UpdateManager manager, CustomDialog dialog) {
		super();
		this.manager = manager;

		this.dialog = dialog;
	}
}
