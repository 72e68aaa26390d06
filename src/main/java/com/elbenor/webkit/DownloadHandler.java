/*
 * Lets a WebView download go to whatever installed app handles a plain view of its URL, such as a
 * browser.
 */
package com.elbenor.webkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.widget.Toast;

/**
 * 
 * @Title: 网页中的下载交给系统处理
 *
 */
public class DownloadHandler implements DownloadListener {
	private Activity activity;

	public DownloadHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// Only the URL is used; the user agent, disposition, MIME type and length are ignored.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// If no app can open the URL, a toast is shown instead of letting the activity crash.
			Toast.makeText(activity, "没有可以下载的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
