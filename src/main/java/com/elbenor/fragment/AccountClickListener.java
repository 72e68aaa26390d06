/*
 * Click listener that, while the fragment's web view exists, opens a detail view in mode 2. Its
 * URL is the url_main resource followed by url_account, and its title comes from title_account.
 */
package com.elbenor.fragment;

import android.view.View;

import com.qxkj.zwd.R;

class AccountClickListener implements android.view.View.OnClickListener {

	final WebViewFragment fragment;

	@Override
	public void onClick(View view) {
		if (fragment.webView != null) {
			String title = fragment.activity.getString(R.string.title_account);
			String url = fragment.activity.getString(R.string.url_main)
					+ fragment.activity.getString(R.string.url_account);
			fragment.openDetail(url, title, 2);
		}
	}

	AccountClickListener(WebViewFragment webviewfragment1) {
		super();
		fragment = webviewfragment1;
	}
}
