/*
 * Drives MainActivity's five bottom tabs through the home fragment's one web view. Each checked id
 * loads the main base URL plus that tab's path, sets the action bar mode and the title, and sets
 * whether the user icon shows. Only the home tab uses action-bar mode 0 and shows the icon; the
 * other four use mode 1 and hide it.
 */
package com.elbenor.activity;

import android.widget.RadioGroup;

import com.qxkj.zwd.R;

class MainRadioListener implements RadioGroup.OnCheckedChangeListener {
	final MainActivity activity;

	MainRadioListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A check that arrives before the home fragment or its web view exists is ignored, so
		// nothing loads and the title stays as it was.
		if (activity.homeFragment == null || activity.homeFragment.webView == null) {
			return;
		}
		String url = activity.getString(R.string.url_main);
		// An id outside these five cases changes nothing.
		switch (checkedId) {
		case R.id.radio_bt_shouye:
			activity.homeFragment.setupActionBar(0);
			activity.homeFragment.webView.loadUrl(url + activity.getString(R.string.url_home));
			activity.homeFragment.setTitleText(activity.getString(R.string.title_shouye));
			activity.homeFragment.setShowUserIcon(true);
			break;
		case R.id.radio_bt_huoyuan:
			activity.homeFragment.setupActionBar(1);
			activity.homeFragment.webView.loadUrl(url + activity.getString(R.string.url_products));
			activity.homeFragment.setTitleText(activity.getString(R.string.title_huoyuan));
			activity.homeFragment.setShowUserIcon(false);
			break;
		case R.id.radio_bt_weidian:
			activity.homeFragment.setupActionBar(1);
			activity.homeFragment.webView.loadUrl(url + activity.getString(R.string.url_user));
			activity.homeFragment.setTitleText(activity.getString(R.string.title_weidian));
			activity.homeFragment.setShowUserIcon(false);
			break;
		case R.id.radio_bt_xuexi:
			activity.homeFragment.setupActionBar(1);
			activity.homeFragment.webView.loadUrl(url + activity.getString(R.string.url_news));
			activity.homeFragment.setTitleText(activity.getString(R.string.title_xuexi));
			activity.homeFragment.setShowUserIcon(false);
			break;
		case R.id.radio_bt_tuiguang:
			activity.homeFragment.setupActionBar(1);
			activity.homeFragment.webView.loadUrl(url + activity.getString(R.string.url_share));
			activity.homeFragment.setTitleText(activity.getString(R.string.title_tuiguang));
			activity.homeFragment.setShowUserIcon(false);
			break;
		}
	}
}
