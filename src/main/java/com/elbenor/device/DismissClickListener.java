/*
 * Click listener that closes the manager's update dialog without starting or cancelling anything.
 */
package com.elbenor.device;

import android.view.View;

class DismissClickListener implements android.view.View.OnClickListener {

	final UpdateManager manager;

	@Override
	public void onClick(View view) {
		manager.updateDialog.dismiss();
	}

	DismissClickListener(UpdateManager manager) {
		super();
		this.manager = manager;
	}
}
