/*
 * Runs on its own thread. It asks the media scanner to index each file and collects the file URIs,
 * then posts a share chooser carrying all the images and the text to the UI thread. A null or
 * empty list ends the thread with no share.
 */
package com.elbenor.device;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Title: 下载好的多张图片加入相册，再调起系统分享
 *
 */
public class ImageBatchSaver extends Thread {
	private final Activity activity;
	private final String text;
	private final List files;

	public ImageBatchSaver(Activity activity, String text, List files) {
		this.activity = activity;
		this.text = text;
		this.files = files;
	}

	@Override
	public void run() {
		if (files == null || files.isEmpty())
			return;
		final ArrayList<Uri> uris = new ArrayList<Uri>();
		// The cast is unchecked, so every element must be a File or the loop throws
		// ClassCastException.
		for (File file : (List<File>) files) {
			ImageGallery.insertImage(activity, file);
			uris.add(Uri.fromFile(file));
		}
		// The chooser is started on the UI thread, and the final uris list is captured by the
		// inner Runnable.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				intent.setType("image/*");
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
				intent.putExtra(Intent.EXTRA_TEXT, text);
				intent.putExtra("Kdescription", text);
				activity.startActivity(Intent.createChooser(intent, "分享到"));
			}
		});
	}
}
