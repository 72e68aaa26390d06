/*
 * Builds the home screen from two fragments: a web fragment for the home page and an account
 * fragment. Listener classes in the same package call back into its package-visible fields and
 * into refreshHome. The update callback only sets needsRefresh, and the reload happens on the next
 * onResume, so a refresh requested while the screen is paused is deferred rather than lost. The
 * exit flags are static, so their values outlive any one instance.
 */
package com.elbenor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.qxkj.zwd.R;
import com.elbenor.app.AppManager;
import com.elbenor.device.DeviceInfo;
import com.elbenor.device.UpdateManager;
import com.elbenor.fragment.AccountFragment;
import com.elbenor.fragment.WebViewFragment;

import java.util.Timer;

/**
 * Home screen: one web view whose page the five tabs switch, the user centre behind the menu key,
 * and the start-up update check. Back twice within the timeout exits.
 */
public class MainActivity extends BaseActivity {

	/**
	 * The first back press sets this flag, and a later press while it is still true exits the app.
	 * Because it is static, it is shared by every MainActivity instance.
	 */
	static boolean exitArmed = false;
	/**
	 * When this is true no timer is scheduled, so exitArmed stays set after the first press until
	 * other code clears it.
	 */
	static boolean suppressExitTimer = false;
	private Timer exitTimer = new Timer();

	Activity activity;
	WebViewFragment homeFragment;
	RadioGroup radioGroup;
	boolean needsRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_main);
		// The home web fragment is given type 0, while LoginActivity passes 1 for its login page.
		homeFragment = addWebFragment(R.id.main_content, getString(R.string.url_main) + getString(R.string.url_home),
				getString(R.string.title_shouye), 0);
		homeFragment.setMenuListener(new MainTabSelectListener(this));
		homeFragment.setLoginListener(new MainLoginListener(this));
		getSupportFragmentManager().beginTransaction().add(R.id.main_account, new AccountFragment()).commit();
		radioGroup = (RadioGroup) findViewById(R.id.main_radio);
		// The home tab is checked before the listener is attached, so this initial selection does
		// not reach MainRadioListener.
		radioGroup.check(R.id.radio_bt_shouye);
		radioGroup.setOnCheckedChangeListener(new MainRadioListener(this));
		// The callback is set before checkUpdate, so that completing or cancelling this check
		// reaches this screen.
		UpdateManager.getInstance().setCallback(new MainUpdateCallback(this));
		UpdateManager.getInstance().checkUpdate(this, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before reloading, so each request causes exactly one reload.
		if (needsRefresh) {
			needsRefresh = false;
			refreshHome();
		}
	}

	public void refreshHome() {
		homeFragment.reloadPage();
	}

	/** The menu key shows or hides the user centre. */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			View account = findViewById(R.id.main_account);
			// This toggles between VISIBLE and GONE; a view that is INVISIBLE becomes VISIBLE.
			account.setVisibility(account.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		if (!exitArmed) {
			exitArmed = true;
			DeviceInfo.showToast(this, "再按一次退出程序", Toast.LENGTH_SHORT);
			if (!suppressExitTimer) {
				exitTimer.schedule(new MainTimeoutTask(this), 2000);
			}
		} else {
			AppManager.getInstance().exitApp(this);
		}
	}
}
