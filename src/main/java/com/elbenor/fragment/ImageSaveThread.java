/*
 * Downloads one image URL into the photo directory on a background thread and registers the file
 * with the gallery. It then posts a what 46 / arg1 45 message to the fragment's handler carrying
 * one of two fixed texts.
 */
package com.elbenor.fragment;

import android.os.Message;

import com.elbenor.app.StorageConfig;
import com.elbenor.device.FileSaver;
import com.elbenor.device.ImageGallery;

import java.io.File;

class ImageSaveThread extends Thread {

	final WebViewFragment fragment;

	private final String url;

	@Override
	public void run() {
		super.run();
		File file = null;
		// Any exception from download or gallery insertion is caught, so a message is still sent.
		try {
			file = (new FileSaver()).downloadFile(StorageConfig.PHOTO_DIR, url);
			ImageGallery.insertImage(fragment.activity, file);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		Message message = Message.obtain();
		message.what = 46;
		message.arg1 = 45;
		// The text is chosen from the file alone: an existing file selects the first text, and a
		// null or missing file selects the second.
		if (file != null && file.exists())
			message.obj = "\u56FE\u7247\u5DF2\u7ECF\u4FDD\u5B58\u5230\u672C\u5730";
		else
			message.obj = "\u56FE\u7247\u4FDD\u5B58\u5931\u8D25";
		fragment.handler.sendMessage(message);
	}

	ImageSaveThread(WebViewFragment webviewfragment1, String s) {
		super();
		fragment = webviewfragment1;
		url = s;
	}
}
