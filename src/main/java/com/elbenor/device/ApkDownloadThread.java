package com.elbenor.device;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ApkDownloadThread extends Thread {
	final UpdateManager manager;

	ApkDownloadThread(UpdateManager updatemanager) {
		super();
		manager = updatemanager;
	}

	@Override
	public void run() {
		try {
			String s2;
			String s1 = (new StringBuilder(String.valueOf(UpdateManager.APP_NAME)))
					.append("_")
					.append(manager.versionInfo.getVersionName()).append(".apk")
					.toString();
			s2 = (new StringBuilder(String.valueOf(UpdateManager.APP_NAME)))
					.append("_").append(manager.versionInfo.getVersionName())
					.append(".tmp").toString();
			if (Environment.getExternalStorageState().equals("mounted")) {
				manager.saveDir = (new StringBuilder(String.valueOf(
						Environment.getExternalStorageDirectory()
								.getAbsolutePath()))).append(File.separator)
						.append(UpdateManager.APP_NAME).append(File.separator)
						.append("Update").append(File.separator).toString();
				File file = new File(manager.saveDir);
				if (!file.exists())
					file.mkdirs();
				manager.apkPath = (new StringBuilder(String.valueOf(manager.saveDir)))
						.append(s1).toString();
				manager.tempPath = (new StringBuilder(String.valueOf(manager.saveDir)))
						.append(s2).toString();
			}
			if (manager.apkPath != null && manager.apkPath != "") {
				File file1 = new File(manager.apkPath);
				if (!file1.exists()) {
					File file2 = new File(manager.tempPath);
					FileOutputStream fos = new FileOutputStream(file2);
					URL url = new URL(manager.apkUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					InputStream is = conn.getInputStream();
					byte abyte0[] = new byte[1024];
					do {
						int i=is.read(abyte0);
						if(i == -1)
							break;
						fos.write(abyte0, 0, i);
					} while (true);
					fos.flush();
					fos.close();
					is.close();
					file2.renameTo(file1);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
