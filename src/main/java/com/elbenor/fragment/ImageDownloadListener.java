/*
 * Relays ImageDownloader events to the fragment's handler as messages with what 46. Progress goes
 * out with arg1 43 and the value boxed in obj. Completion and failure both use arg1 45: failure
 * adds a fixed text in obj, and completion also starts an ImageBatchSaver on the downloaded list
 * with the share text.
 */
package com.elbenor.fragment;

import android.os.Message;

import com.elbenor.device.ImageBatchSaver;
import com.elbenor.device.ImageDownloader;

import java.util.List;

class ImageDownloadListener implements
		ImageDownloader.DownloadListener {

	final WebViewFragment.JsBridge bridge;

	private final String shareText;

	@Override
	public void onFinished(List list) {
		// Message.obtain takes a message from the framework pool instead of allocating one.
		Message message = Message.obtain();
		message.what = 46;
		message.arg1 = 45;
		bridge.fragment.handler.sendMessage(message);
		(new ImageBatchSaver(bridge.fragment.activity, shareText, list)).start();
	}

	@Override
	public void onError() {
		Message message = Message.obtain();
		message.what = 46;
		message.arg1 = 45;
		message.obj = "\u56FE\u7247\u4E0B\u8F7D\u5931\u8D25";
		bridge.fragment.handler.sendMessage(message);
	}

	@Override
	public void onProgress(int i) {
		Message message = Message.obtain();
		message.what = 46;
		message.arg1 = 43;
		message.obj = Integer.valueOf(i);
		bridge.fragment.handler.sendMessage(message);
	}

	ImageDownloadListener(WebViewFragment.JsBridge jsbridge1, String shareText) {
		super();
		bridge = jsbridge1;
		this.shareText = shareText;
	}
}
