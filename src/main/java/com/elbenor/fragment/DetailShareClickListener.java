/*
 * Forwards a click on the detail page's share control to the fragment's share dialog.
 */
package com.elbenor.fragment;

import android.view.View;

class DetailShareClickListener implements android.view.View.OnClickListener {

	final WebViewFragment fragment;

	@Override
	public void onClick(View view) {
		fragment.showShareDialog();
	}

	DetailShareClickListener(WebViewFragment webviewfragment) {
		super();
		fragment = webviewfragment;
	}
}
