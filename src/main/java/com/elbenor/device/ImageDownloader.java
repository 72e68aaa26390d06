/*
 * Downloads a list of URLs one after another on a single-thread executor, saving each under
 * saveDir. startDownload queues one DownloadTask per URL. Each task calls downloadFile, adds valid
 * images to results and then calls onTaskDone. onTaskDone counts finished tasks under a lock; when
 * the count reaches the number of URLs, it shuts the executor down and hands results to the
 * listener. Failed downloads are reported through onError but still count as finished, so
 * onFinished receives only the files that were kept.
 */
package com.elbenor.device;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * 
 * @Title: 下载文件
 *
 */
public class ImageDownloader {
	private static String logTag = "ImageDownloder";
	/**
	 * The lock is static, so one lock guards the finished count of every instance.
	 */
	private static Object lock = new Object();

	private ExecutorService executor = null;
	private String saveDir;
	private List urls;
	private int finishedCount = 0;
	List results = null;
	DownloadListener listener;

	public ImageDownloader(String saveDir, List urls,
			DownloadListener listener) {
		executor = Executors.newSingleThreadExecutor();

		this.saveDir = saveDir;
		this.urls = urls;
		this.listener = listener;
	}

	public void startDownload() {

		File fileDir = new File(saveDir);

		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}

		// The list is raw and is cast to String here; a submission that fails is reported through
		// onError instead of being queued.
		for (String url : (List<String>) urls) {
			try {
				executor.execute(new DownloadTask(this,url));
			} catch (RejectedExecutionException e) {
				e.printStackTrace();

				Log.e(logTag, "thread pool rejected error");
				listener.onError();

			} catch (Exception e) {
				e.printStackTrace();

				listener.onError();
			}
		}
	}

	/**
	 * The file is named by the last path segment, and an existing file of that name is returned
	 * without downloading. Returns null after onError on I/O failure, leaving no partial file.
	 */
	final File downloadFile(String uri) {

		HttpURLConnection urlConnection = null;
		BufferedOutputStream out = null;
		String fileName = getFileName(uri);
		File outFile = new File(saveDir, fileName);

		if (outFile.exists() && outFile.isFile()) {
			return outFile;
		}
		try {

			urlConnection = (HttpURLConnection) new URL(uri).openConnection();

			InputStream in = new BufferedInputStream(
					urlConnection.getInputStream(), 8192);
			out = new BufferedOutputStream(new FileOutputStream(outFile), 8192);

			int temp = -1;
			// The copy runs one byte at a time, and the two 8192-byte buffers keep each byte from
			// becoming its own system call.
			while (-1 != (temp = in.read())) {
				out.write(temp);
			}
			return outFile;

		} catch (IOException e) {

			Log.e(logTag, "download " + uri + " error");
			outFile.delete(); // 不留下不完整的文件
			listener.onError();

		} finally {
			// The connection and the output stream are released on every path, after a success as
			// well as after an error.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(logTag, "Error in downloadBitmap - " + e);
				}
			}
		}
		return null;
	}

	final void onTaskDone() {
		synchronized (lock) {
			finishedCount++;
			// With 3 URLs, the first two finished tasks only raise the count, and the third
			// triggers shutdown and onFinished.
			if (finishedCount == urls.size()) {
				Log.d(logTag, "download finished total " + finishedCount);
				if (executor != null) {
					executor.shutdown();
					executor = null;
				}
				listener.onFinished(results);
			}

		}
	}

	private String getFileName(String uri) {
		return uri.substring(uri.lastIndexOf("/") + 1);
	}

	public void cancel() {
		// shutdownNow interrupts the running download and drops the queued tasks; once onTaskDone
		// has cleared the executor, this does nothing.
		if (executor != null && !executor.isShutdown()) {
			executor.shutdownNow();
		}
	}

	public static interface DownloadListener {

		public abstract void onFinished(List results);

		public abstract void onError();

		public abstract void onProgress(int progress);
	}
}
