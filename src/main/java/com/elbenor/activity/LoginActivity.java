package com.elbenor.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.qxkj.zwd.R;
import com.elbenor.app.AppManager;
import com.elbenor.device.DeviceInfo;

import java.util.Timer;

/**
 * Login screen: the login page in a WebViewFragment. Back twice within the timeout exits.
 */
public class LoginActivity extends BaseActivity {

	static boolean exitArmed = false;
	static boolean suppressExitTimer = false;
	private Timer exitTimer = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		addWebFragment(R.id.fragment_container, getString(R.string.url_main) + getString(R.string.url_login),
				getString(R.string.app_name), 1);
	}

	@Override
	public void onBackPressed() {
		if (!exitArmed) {
			exitArmed = true;
			DeviceInfo.showToast(this, "再按一次退出程序", Toast.LENGTH_SHORT);
			if (!suppressExitTimer) {
				exitTimer.schedule(new LoginTimeoutTask(this), 2000);
			}
		} else {
			AppManager.getInstance().exitApp(this);
		}
	}

	/** Named by PushRegisterCallback only; the login page's bridge is WebViewFragment's. */
	class JsBridge {
	}
}
