package com.elbenor.fragment;

import android.view.View;
import android.webkit.WebView;

class ImageLongClickListener implements android.view.View.OnLongClickListener {

	final WebViewFragment fragment;

	@Override
	public boolean onLongClick(View view) {
		boolean flag = false;
		WebView.HitTestResult hittestresult = fragment.webView
				.getHitTestResult();
		if (hittestresult.getType() == 5) {
			if (fragment.downImagePopup == null || !fragment.downImagePopup.isShowing())
				fragment.showImagePopup(hittestresult.getExtra());
			if (!fragment.downImagePopup.isShowing())
				fragment.downImagePopup.showAtLocation(view, 81, 0, 0);
			flag = true;
		}
		return flag;
	}

	ImageLongClickListener(WebViewFragment webviewfragment1) {
		super();
		fragment = webviewfragment1;
	}
}
