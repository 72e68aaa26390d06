/*
 * Click listener that only calls the fragment's callBackJs, the same action as
 * ReturnClickListener.
 */
package com.elbenor.fragment;

import android.view.View;

class CloseClickListener implements android.view.View.OnClickListener {

	final WebViewFragment fragment;

	@Override
	public void onClick(View view) {
		fragment.callBackJs();
	}

	CloseClickListener(WebViewFragment webviewfragment) {
		super();
		fragment = webviewfragment;
	}
}
