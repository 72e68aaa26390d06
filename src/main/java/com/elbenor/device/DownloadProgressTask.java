/*
 * Downloads the update APK like ApkDownloadThread but reports through the manager's
 * progressHandler. It sends code 0 when no APK path is set, 1 after every read, 2 when the
 * finished file was renamed into place, and 3 on a URL or I/O error. The size texts and percentage
 * are written to shared manager fields before each code 1, so the handler can read them. The loop
 * also watches manager.cancelled. An APK already on disk skips the download and goes straight to
 * installation.
 */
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

	DownloadProgressTask(UpdateManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			String apkName = UpdateManager.APP_NAME + "_"
					+ manager.versionInfo.getVersionName() + ".apk";
			String tempName = UpdateManager.APP_NAME + "_"
					+ manager.versionInfo.getVersionName() + ".tmp";
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				manager.saveDir = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ File.separator + UpdateManager.APP_NAME + File.separator
						+ "Update" + File.separator;
				File dir = new File(manager.saveDir);
				if (!dir.exists())
					dir.mkdirs();
				manager.apkPath = manager.saveDir + apkName;
				manager.tempPath = manager.saveDir + tempName;
			}
			if (manager.apkPath != null && manager.apkPath != "") {
				File apkFile = new File(manager.apkPath);
				if (!apkFile.exists()) {
					File tempFile = new File(manager.tempPath);
					FileOutputStream fos = new FileOutputStream(tempFile);
					URL url = new URL(manager.apkUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// The total size feeds both the MB text and the percentage below.
					int totalBytes = conn.getContentLength();
					InputStream is = conn.getInputStream();
					DecimalFormat sizeFormat = new DecimalFormat("0.00");
					// Sizes are bytes divided by 1024 twice in "0.00" format: 1,572,864 bytes
					// gives "1.50MB".
					manager.totalSizeText = sizeFormat.format((float) totalBytes / 1024F / 1024F) + "MB";
					int downloadedBytes = 0;
					byte[] buffer = new byte[1024];
					do {
						int len;
						len = is.read(buffer);
						if (len > 0)
							downloadedBytes += len;
						manager.downloadedSizeText = sizeFormat
								.format((float) downloadedBytes / 1024F / 1024F) + "MB";
						// Truncated to int: 1,048,576 of 2,097,152 bytes gives 50.
						manager.progress = (int) ((float) downloadedBytes / (float) totalBytes * 100F);
						manager.progressHandler.sendEmptyMessage(1);
						// End of stream still passes through the update above, so the last code 1
						// carries the final size before the rename and code 2.
						if (len <= 0) {
							if (tempFile.renameTo(apkFile)) {
								manager.progressHandler.sendEmptyMessage(2);
							}
							break;
						}
						fos.write(buffer, 0, len);
					} while (!manager.cancelled);
					fos.close();
					is.close();
					return;
				} else {
					// An APK from an earlier complete download is reused: the progress dialog is
					// closed and installation starts at once.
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
