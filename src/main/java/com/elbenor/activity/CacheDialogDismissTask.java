/*
 * Closes SettingActivity's progress dialog when the activity's handler runs it after the
 * cache-clear delay.
 */
package com.elbenor.activity;

class CacheDialogDismissTask extends Thread {
	final SettingActivity activity;

	CacheDialogDismissTask(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		super.run();
		activity.progressDialog.dismiss();
	}
}
