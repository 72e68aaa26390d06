/*
 * Click listener that opens the fragment's share dialog through showShareDialog.
 */
package com.elbenor.fragment;

import android.view.View;

class ShareClickListener implements android.view.View.OnClickListener {

	final WebViewFragment fragment;

	@Override
	public void onClick(View view) {
		fragment.showShareDialog();
	}

	ShareClickListener(WebViewFragment webviewfragment) {
		super();
		fragment = webviewfragment;
	}
}
