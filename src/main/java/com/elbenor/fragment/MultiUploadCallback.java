/*
 * Turns multi-image upload events into messages on the fragment's handler, all tagged with what 50
 * and told apart by arg1. 65537 carries the total count, 65538 carries a per-image code and text,
 * and 65539 carries the two finishing numbers.
 */
package com.elbenor.fragment;

import android.os.Message;

import com.elbenor.app.MultiImageUploader;

class MultiUploadCallback implements MultiImageUploader.UploadCallback {

	final WebViewFragment fragment;

	@Override
	public void onResult(int i, String s) {
		Message message = Message.obtain();
		message.what = 50;
		message.arg1 = 65538;
		message.arg2 = i;
		message.obj = s;
		fragment.handler.sendMessage(message);
	}

	@Override
	public void onFinished(int i, int j) {
		Message message = Message.obtain();
		message.what = 50;
		message.arg1 = 65539;
		message.arg2 = i;
		// The second count is boxed into an Integer, so the receiver must unbox obj rather than
		// read a second arg.
		message.obj = j;
		fragment.handler.sendMessage(message);
	}

	@Override
	public void onTotalCount(int i) {
		Message message = Message.obtain();
		message.what = 50;
		message.arg1 = 65537;
		message.arg2 = i;
		fragment.handler.sendMessage(message);
	}

	MultiUploadCallback(WebViewFragment webviewfragment1) {
		super();
		fragment = webviewfragment1;
	}
}
