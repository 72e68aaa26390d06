/*
 * Forwards a click on a tab page's share control to the fragment's share dialog.
 */
package com.elbenor.fragment;

import android.view.View;

class TabShareClickListener implements android.view.View.OnClickListener {

	final WebViewFragment fragment;

	@Override
	public void onClick(View view) {
		fragment.showShareDialog();
	}

	TabShareClickListener(WebViewFragment webviewfragment) {
		super();
		fragment = webviewfragment;
	}
}
