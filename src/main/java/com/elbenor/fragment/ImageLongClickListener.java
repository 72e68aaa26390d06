/*
 * Long-click handler for the web view that shows the image popup when the pressed element is an
 * image.
 */
package com.elbenor.fragment;

import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;

class ImageLongClickListener implements android.view.View.OnLongClickListener {

	final WebViewFragment fragment;

	@Override
	public boolean onLongClick(View view) {
		boolean handled = false;
		WebView.HitTestResult hit = fragment.webView
				.getHitTestResult();
		// For IMAGE_TYPE hits, getExtra holds the image URL passed on to the popup.
		if (hit.getType() == WebView.HitTestResult.IMAGE_TYPE) {
			if (fragment.downImagePopup == null || !fragment.downImagePopup.isShowing())
				fragment.showImagePopup(hit.getExtra());
			// This needs showImagePopup to have set downImagePopup, since the field may have been
			// null above.
			if (!fragment.downImagePopup.isShowing())
				fragment.downImagePopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// Returning true consumes the long click only for images; other hits fall through to
			// default handling.
			handled = true;
		}
		return handled;
	}

	ImageLongClickListener(WebViewFragment webviewfragment1) {
		super();
		fragment = webviewfragment1;
	}
}
