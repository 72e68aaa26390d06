package com.elbenor.activity;

import com.elbenor.fragment.WebViewFragment;

/**
 * menuId is a child position, and check() needs an id. An out-of-range position gives no child.
 */
class MainTabSelectListener implements WebViewFragment.MenuListener {
	final MainActivity activity;

	MainTabSelectListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMenuSelected(int menuId) {
		activity.radioGroup.check(activity.radioGroup.getChildAt(menuId).getId());
	}
}
