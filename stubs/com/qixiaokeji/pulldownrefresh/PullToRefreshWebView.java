// Stand-in for the qixiaokeji pull-down-refresh library: pull-to-refresh around the app's web view.
package com.qixiaokeji.pulldownrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elbenor.webkit.MyWebView;

public class PullToRefreshWebView extends PullToRefreshBase {

	public PullToRefreshWebView(Context context) {
		super(context);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		// attrs belong to this layout (id, size), so the web view is made without them
		return new MyWebView(context);
	}
}
