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
		Message message = new Message();
		int i = 3;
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
				i--;
				continue;
			} catch (InterruptedException e) {
				e.printStackTrace();
				i--;
				continue;
			}
		} while (i >= 0);
		handler.sendMessage(message);
	}

	UpdateCheckThread(UpdateManager updatemanager2, Handler handler2) {
		super();
		manager = updatemanager2;
		handler = handler2;
	}
}
