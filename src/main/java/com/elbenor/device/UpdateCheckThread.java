/*
 * Fetches and parses the remote version info on a background thread and posts the outcome to the
 * given Handler as a single message.
 */
package com.elbenor.device;

import android.os.Handler;
import android.os.Message;

import com.elbenor.update.VersionInfo;

import java.io.IOException;

class UpdateCheckThread extends Thread {

	private final Handler handler;

	final UpdateManager manager;

	@Override
	public void run() {
		// what stays 0 unless a parse succeeds, so a message with what 0 means every attempt
		// failed.
		Message message = new Message();
		// Counts down 3, 2, 1, 0 while the loop runs at 0 or more, giving at most four attempts,
		// each preceded by a 3-second sleep.
		int retriesLeft = 3;
		do {
			try {
				VersionInfo versioninfo;
				Thread.sleep(3000L);
				versioninfo = VersionInfo.parse(manager.openVersionStream());
				message.what = 1;
				message.obj = versioninfo;
				break;
			} catch (IOException e) {
				e.printStackTrace();
				retriesLeft--;
				continue;
			} catch (InterruptedException e) {
				e.printStackTrace();
				retriesLeft--;
				continue;
			}
		} while (retriesLeft >= 0);
		handler.sendMessage(message);
	}

	UpdateCheckThread(UpdateManager manager, Handler handler) {
		super();
		this.manager = manager;
		this.handler = handler;
	}
}
