/*
 * Handles the version-check message by comparing the remote version codes with the installed one.
 * This decides whether to show the update dialog and whether the update is forced. With manual
 * set, it also closes the check dialog. It calls notifyResult(0) when no newer version exists and
 * notifyResult(1) when the check failed; automatic checks stay silent in both cases.
 */
package com.elbenor.device;

import android.os.Handler;
import android.os.Message;

import com.elbenor.update.VersionInfo;

class UpdateResultHandler extends Handler {

	private final boolean manual;

	final UpdateManager manager;

	@Override
	public void handleMessage(Message message) {
		// Once a check dialog exists but is no longer showing, the result is dropped.
		if (manager.checkDialog != null && !manager.checkDialog.isShowing())
			return;
		if (manual && manager.checkDialog != null) {
			manager.checkDialog.dismiss();
			manager.checkDialog = null;
		}
		switch (message.what) {
		case 1:
			manager.versionInfo = (VersionInfo) message.obj;
			if (manager.versionInfo != null) {
				if (manager.currentVersion < manager.versionInfo
						.getVersionCode()) {
					manager.apkUrl = manager.versionInfo.getDownloadUrl();
					manager.updateLog = manager.versionInfo.getUpdateLog();
					// Example: installed 5, remote 7, minimum 6 gives a forced update; a minimum
					// of 5 gives an optional one.
					if (manager.currentVersion < manager.versionInfo
							.getVersionMinCode())
						manager.forceUpdate = true;
					else
						manager.forceUpdate = false;
					manager.showUpdateDialog();
				} else if (manual)
					manager.notifyResult(0);
			}
			break;

		// Reached by what 0, which UpdateCheckThread sends after all attempts fail.
		default:
			if (manual)
				manager.notifyResult(1);
			break;
		}
	}

	UpdateResultHandler(UpdateManager manager, boolean manual) {
		super();
		this.manager = manager;
		this.manual = manual;
	}
}
