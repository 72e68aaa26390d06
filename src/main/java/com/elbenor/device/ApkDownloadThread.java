/*
 * Downloads the update APK for the version held in the shared UpdateManager on a background
 * thread, without reporting progress. run() builds the save directory and file paths and stores
 * them back on the manager. It then streams the HTTP body into a .tmp file and renames it to the
 * .apk name. An .apk already present at the target path counts as downloaded, and nothing is
 * fetched.
 */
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

	ApkDownloadThread(UpdateManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			// Both names share the version stem: version name "1.2" gives <APP_NAME>_1.2.apk and
			// <APP_NAME>_1.2.tmp.
			String apkName = UpdateManager.APP_NAME + "_"
					+ manager.versionInfo.getVersionName() + ".apk";
			String tempName = UpdateManager.APP_NAME + "_"
					+ manager.versionInfo.getVersionName() + ".tmp";
			// Paths are rebuilt only when external storage is mounted; otherwise the apkPath and
			// tempPath the manager already held are used.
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
					InputStream is = conn.getInputStream();
					byte[] buffer = new byte[1024];
					// Copies in 1024-byte chunks until read returns -1.
					do {
						int len = is.read(buffer);
						if (len == -1)
							break;
						fos.write(buffer, 0, len);
					} while (true);
					fos.flush();
					fos.close();
					is.close();
					// Renaming only after the full copy means the .apk path exists only for
					// completed downloads, which the exists check above relies on.
					tempFile.renameTo(apkFile);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
