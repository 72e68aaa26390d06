/*
 * Sets MainActivity's needsRefresh flag when an update check ends, in the same way whether it
 * completed or was cancelled.
 */
package com.elbenor.activity;

import com.elbenor.app.UpdateChecker;

class MainUpdateCallback implements UpdateChecker.Callback {
	final MainActivity activity;

	MainUpdateCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete() {
		activity.needsRefresh = true;
	}

	@Override
	public void onCancel() {
		activity.needsRefresh = true;
	}
}
