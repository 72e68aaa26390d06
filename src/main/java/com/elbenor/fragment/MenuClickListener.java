package com.elbenor.fragment;

import android.view.View;

class MenuClickListener implements android.view.View.OnClickListener {

	final WebViewFragment fragment;

	@Override
	public void onClick(View view) {
		fragment.callBackJs();
	}

	MenuClickListener(WebViewFragment webviewfragment) {
		super();
		fragment = webviewfragment;
	}
}
