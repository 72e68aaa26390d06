// Stand-in for the common listener library: a click scrolls the web view back to its top.
package com.common.listener;

import android.view.View;
import android.webkit.WebView;

public class WebViewClickListener implements View.OnClickListener {

	private final WebView webView;

	public WebViewClickListener(WebView webView) {
		this.webView = webView;
	}

	@Override
	public void onClick(View v) {
		webView.scrollTo(webView.getScrollX(), 0);
	}
}
