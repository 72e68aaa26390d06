package com.elbenor.activity;

import com.elbenor.fragment.WebViewFragment;

/**
 * The menu value is a child position, and check() needs an id. An out-of-range position gives no child.
 */
class MainTabSelectListener implements WebViewFragment.MenuListener {
	final MainActivity activity;

	MainTabSelectListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMenuSelected(int position) {
		activity.radioGroup.check(activity.radioGroup.getChildAt(position).getId());
	}
}
