/*
 * Reacts to a login reported by the web view fragment by refreshing MainActivity's home, ignoring
 * the status code.
 */
package com.elbenor.activity;

import com.elbenor.fragment.WebViewFragment;

class MainLoginListener implements WebViewFragment.LoginListener {
	final MainActivity activity;

	MainLoginListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLogin(int statusCode) {
		activity.refreshHome();
	}
}
