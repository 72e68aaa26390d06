package com.elbenor.fragment;

import android.view.View;

class BackClickListener implements android.view.View.OnClickListener {

	final WebViewFragment fragment;

	@Override
	public void onClick(View view) {
		fragment.showShareDialog();
	}

	BackClickListener(WebViewFragment webviewfragment) {
		super();
		fragment = webviewfragment;
	}
}
