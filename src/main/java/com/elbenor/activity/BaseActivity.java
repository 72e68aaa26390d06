package com.elbenor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elbenor.app.AppManager;
import com.elbenor.fragment.WebViewFragment;

/**
 * Base of every screen: registers itself in AppManager's list of open screens while it lives.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
	}

	/** Shows a web page in the given container; the fragment reads its arguments "url", "title", "type". */
	protected WebViewFragment addWebFragment(int containerId, String url, String title, int type) {
		WebViewFragment fragment = new WebViewFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putString("title", title);
		args.putInt("type", type);
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
		return fragment;
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
