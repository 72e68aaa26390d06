/*
 * Downloads one URL on the ImageDownloader's executor and keeps the file only if it passes the
 * image check. It then tells the downloader that one task has finished.
 */
package com.elbenor.device;

import java.io.File;
import java.util.ArrayList;

class DownloadTask implements Runnable {
	final ImageDownloader downloader;
	private final String url;

	DownloadTask(ImageDownloader downloader,String url) {
		this.downloader = downloader;
		this.url = url;
	}

	@Override
	public void run() {
		if (downloader.results == null) {
			downloader.results = new ArrayList();
		}
		// Progress is the number of kept files plus one, so a rejected download does not advance
		// it.
		downloader.listener.onProgress(downloader.results.size() + 1);
		File tmpFile = downloader.downloadFile(url);

		if (tmpFile != null && ImageUtil.isValidImage(tmpFile)) {
			downloader.results.add(tmpFile);
		}
		downloader.onTaskDone();
	}
}
