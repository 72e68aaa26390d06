package com.elbenor.fragment;

import android.view.View;

class HomeClickListener implements android.view.View.OnClickListener {

	final WebViewFragment fragment;

	@Override
	public void onClick(View view) {
		fragment.showShareDialog();
	}

	HomeClickListener(WebViewFragment webviewfragment) {
		super();
		fragment = webviewfragment;
	}
}
