/*
 * Forwards a click on the detail page's back control to the fragment's callBackJs.
 */
package com.elbenor.fragment;

import android.view.View;

class DetailBackClickListener implements android.view.View.OnClickListener {

	final WebViewFragment fragment;

	@Override
	public void onClick(View view) {
		fragment.callBackJs();
	}

	DetailBackClickListener(WebViewFragment webviewfragment) {
		super();
		fragment = webviewfragment;
	}
}
