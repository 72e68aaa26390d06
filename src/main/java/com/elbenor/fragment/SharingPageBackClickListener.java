/*
 * Forwards a click on the sharing page's back control to the fragment's callBackJs.
 */
package com.elbenor.fragment;

import android.view.View;

class SharingPageBackClickListener implements android.view.View.OnClickListener {

	final WebViewFragment fragment;

	@Override
	public void onClick(View view) {
		fragment.callBackJs();
	}

	SharingPageBackClickListener(WebViewFragment webviewfragment) {
		super();
		fragment = webviewfragment;
	}
}
