/*
 * Click listener for the image popup: any click closes it. Only the pop_bt_left button then
 * downloads the image URL captured at construction.
 */
package com.elbenor.fragment;

import android.view.View;

import com.qxkj.zwd.R;

class SavePopupClickListener implements android.view.View.OnClickListener {

	final WebViewFragment fragment;

	private final String imageUrl;

	@Override
	public void onClick(View view) {
		// With no popup the click is ignored entirely.
		if (fragment.downImagePopup != null) {
			fragment.downImagePopup.dismiss();
			switch (view.getId()) {
			default:
				break;

			case R.id.pop_bt_left:
				fragment.downloadImage(imageUrl);
				break;
			}
		}
	}

	SavePopupClickListener(WebViewFragment webviewfragment1, String s) {
		super();
		fragment = webviewfragment1;
		imageUrl = s;
	}
}
