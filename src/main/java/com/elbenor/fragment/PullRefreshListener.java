package com.elbenor.fragment;

import com.qixiaokeji.pulldownrefresh.PullToRefreshBase;

class PullRefreshListener implements com.qixiaokeji.pulldownrefresh.PullToRefreshBase.a {

	final WebViewFragment fragment;

	@Override
	public void a(PullToRefreshBase pulltorefreshbase) {
		fragment.reloadPage();
	}

	@Override
	public void b(PullToRefreshBase pulltorefreshbase) {
	}

	PullRefreshListener(WebViewFragment webviewfragment) {
		super();
		fragment = webviewfragment;
	}
}
