package com.elbenor.fragment;

import android.view.View;

class RefreshClickListener implements android.view.View.OnClickListener {

	final WebViewFragment fragment;

	@Override
	public void onClick(View view) {
		fragment.callBackJs();
	}

	RefreshClickListener(WebViewFragment webviewfragment) {
		super();
		fragment = webviewfragment;
	}
}
