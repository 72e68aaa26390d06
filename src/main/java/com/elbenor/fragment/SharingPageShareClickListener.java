/*
 * Forwards a click on the sharing page's share control to the fragment's share dialog.
 */
package com.elbenor.fragment;

import android.view.View;

class SharingPageShareClickListener implements android.view.View.OnClickListener {

	final WebViewFragment fragment;

	@Override
	public void onClick(View view) {
		fragment.showShareDialog();
	}

	SharingPageShareClickListener(WebViewFragment webviewfragment) {
		super();
		fragment = webviewfragment;
	}
}
