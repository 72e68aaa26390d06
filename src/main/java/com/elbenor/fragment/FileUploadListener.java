/*
 * Turns single-image upload events into messages on the fragment's handler, all tagged with what
 * 34. Start is arg1 35, and a result is arg1 36 with the code in arg2 and the text in obj;
 * progress is ignored.
 */
package com.elbenor.fragment;

import android.os.Message;

import com.elbenor.device.ImageUploader;

class FileUploadListener implements ImageUploader.UploadListener {

	final WebViewFragment fragment;

	@Override
	public void onProgress(int i) {
	}

	@Override
	public void onResult(int i, String s) {
		Message message = Message.obtain();
		message.what = 34;
		message.arg1 = 36;
		message.arg2 = i;
		message.obj = s;
		fragment.handler.sendMessage(message);
	}

	@Override
	public void onStart() {
		Message message = Message.obtain();
		message.what = 34;
		message.arg1 = 35;
		fragment.handler.sendMessage(message);
	}

	FileUploadListener(WebViewFragment webviewfragment1) {
		super();
		fragment = webviewfragment1;
	}
}
