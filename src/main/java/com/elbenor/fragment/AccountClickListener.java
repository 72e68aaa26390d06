package com.elbenor.fragment;

import android.view.View;

import com.qxkj.zwd.R;

class AccountClickListener implements android.view.View.OnClickListener {

	final WebViewFragment fragment;

	@Override
	public void onClick(View view) {
		if (fragment.webView != null) {
			String s = fragment.activity.getString(R.string.title_account);
			String s1 = (new StringBuilder(String.valueOf(fragment.activity
					.getString(R.string.url_main)))).append(
					fragment.activity.getString(R.string.url_account))
					.toString();
			fragment.openDetail(s1, s, 2);
		}
	}

	AccountClickListener(WebViewFragment webviewfragment1) {
		super();
		fragment = webviewfragment1;
	}
}
