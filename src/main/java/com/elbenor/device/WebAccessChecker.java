package com.elbenor.device;

import android.app.Activity;

import com.elbenor.app.MyApp;
import com.qxkj.zwd.R;

/**
 * 
 * @Title: 网页地址白名单
 *
 */
public class WebAccessChecker {
	private Activity activity;

	public WebAccessChecker(Activity activity) {
		this.activity = activity;
	}

	/**
	 * An address is allowed when it contains one of the keys loaded at the splash screen, or of
	 * the bundled white_list while those are not loaded yet.
	 */
	public boolean isAllowed(String url) {
		String[] keys = ((MyApp) activity.getApplication()).extraKeys;
		if (keys == null)
			keys = activity.getResources().getStringArray(R.array.white_list);
		for (String key : keys) {
			if (url.contains(key))
				return true;
		}
		return false;
	}
}
