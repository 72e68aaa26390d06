package com.elbenor.fragment;

import android.view.View;

class ReloadClickListener implements android.view.View.OnClickListener {

	final WebViewFragment fragment;

	@Override
	public void onClick(View view) {
		fragment.showShareDialog();
	}

	ReloadClickListener(WebViewFragment webviewfragment) {
		super();
		fragment = webviewfragment;
	}
}
