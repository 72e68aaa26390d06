package com.elbenor.device;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

class DownloadProgressTask implements Runnable {
	final UpdateManager manager;

	DownloadProgressTask(UpdateManager updatemanager) {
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
					int i = conn.getContentLength();
					InputStream is = conn.getInputStream();
					DecimalFormat decimalformat = new DecimalFormat("0.00");
					manager.totalSizeText = (new StringBuilder(String
							.valueOf(decimalformat.format((float) i / 1024F
									/ 1024F)))).append("MB").toString();
					int j = 0;
					byte abyte0[] = new byte[1024];
					do {
						int k;
						k = is.read(abyte0);
						if (k > 0)
							j += k;
						manager.downloadedSizeText = (new StringBuilder(
								String.valueOf(decimalformat
										.format((float) j / 1024F / 1024F))))
								.append("MB").toString();
						manager.progress = (int) ((float) j / (float) i * 100F);
						manager.progressHandler.sendEmptyMessage(1);
						if (k <= 0) {
							if (file2.renameTo(file1)) {
								manager.progressHandler.sendEmptyMessage(2);
							}
							break;
						}
						fos.write(abyte0, 0, k);
					} while (!manager.cancelled);
					fos.close();
					is.close();
					return;
				} else {
					manager.progressDialog.dismiss();
					manager.installApk();
				}
			} else {
				manager.progressHandler.sendEmptyMessage(0);
				return;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			manager.progressHandler.sendEmptyMessage(3);
			return;
		} catch (IOException e) {
			e.printStackTrace();
			manager.progressHandler.sendEmptyMessage(3);
			return;
		}
	}
}
