/*
 * Pull-to-refresh listener whose a callback reloads the fragment's page; its b callback does
 * nothing.
 */
package com.elbenor.fragment;

import com.qixiaokeji.pulldownrefresh.PullToRefreshBase;

class PullRefreshListener implements com.qixiaokeji.pulldownrefresh.PullToRefreshBase.a {

	final WebViewFragment fragment;

	@Override
	public void a(PullToRefreshBase refreshView) {
		fragment.reloadPage();
	}

	@Override
	public void b(PullToRefreshBase refreshView) {
	}

	PullRefreshListener(WebViewFragment webviewfragment) {
		super();
		fragment = webviewfragment;
	}
}
