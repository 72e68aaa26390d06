/*
 * Click listener that only calls the fragment's callBackJs, the same action as CloseClickListener.
 */
package com.elbenor.fragment;

import android.view.View;

class ReturnClickListener implements android.view.View.OnClickListener {

	final WebViewFragment fragment;

	@Override
	public void onClick(View view) {
		fragment.callBackJs();
	}

	ReturnClickListener(WebViewFragment webviewfragment) {
		super();
		fragment = webviewfragment;
	}
}
