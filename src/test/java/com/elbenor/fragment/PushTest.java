/*
 * Robolectric tests tie push registration to the "settingNotification" flag in the "weidian"
 * preferences. The splash screen registers only while the flag is on, and the settings button
 * flips the flag, the registration and its own selected state together. The page's JS bridge sets
 * the push account, and logout clears it and the cookies. After each test, push is unregistered
 * and ShareTest's cleanup runs.
 */
package com.elbenor.fragment;

import android.content.SharedPreferences;
import android.view.View;
import android.webkit.CookieManager;

import com.elbenor.Idle;
import com.elbenor.activity.LoginActivity;
import com.elbenor.activity.SettingActivity;
import com.elbenor.activity.SplashActivity;
import com.elbenor.fragment.WebViewFragment.JsBridge;
import com.qxkj.zwd.R;
import com.tencent.android.tpush.XGPushManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.elbenor.fragment.ShareTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * JUnit builds a new instance for each test, so each test reads these preferences afresh; mode
	 * 0 is private.
	 */
	SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("weidian", 0);

	boolean on() {
		// A missing key reads as false, so the first test's assertTrue(on()) holds only if true
		// was stored before the test body runs.
		return prefs.getBoolean("settingNotification", false);
	}

	@After
	public void reset() {
		// Registration is global, so it is undone here to keep it from reaching the next test.
		XGPushManager.unregisterPush(null);
		new ShareTest().reset();
	}

	void splash(boolean registers) {
		ShadowActivity s = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
		assertEquals(registers, XGPushManager.isRegistered());
		// The splash screen must start its next activity within the 20000 limit given to
		// Idle.until, or the test fails.
		assertTrue(Idle.until(() -> s.getNextStartedActivity() != null, 20000));
	}

	View toggle() {
		// Each call builds a new SettingActivity, so a second call shows the state as stored, not
		// the state of the button just clicked.
		return Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.setting_notification_bt);
	}

	@Test
	public void splashRegistersWhenNotificationOn() {
		assertTrue(on());
		splash(true);
		XGPushManager.unregisterPush(null);
		// commit() writes before returning, so the next splash screen already sees the flag off.
		prefs.edit().putBoolean("settingNotification", false).commit();
		splash(false);
	}

	@Test
	public void settingToggleFlipsPushValueAndButton() {
		View bt = toggle();
		// Selected means notifications are off: after one click the button is selected, the flag
		// is false and push is unregistered.
		assertFalse(bt.isSelected());
		bt.performClick();
		assertTrue(bt.isSelected() && !on() && !XGPushManager.isRegistered() && toggle().isSelected());
		bt.performClick();
		assertTrue(!bt.isSelected() && on() && XGPushManager.isRegistered());
	}

	@Test
	public void pushaccountAndLogout() {
		WebViewFragment page = open(LoginActivity.class, null);
		JsBridge js = js(page);
		js.pushaccount("u1");
		assertEquals("u1", XGPushManager.getAccount());
		CookieManager.getInstance().setCookie("http://localhost:18080/", "s=1");
		js.logout();
		// After logout the account reads "*", and the cookie set above must be gone.
		assertEquals("*", XGPushManager.getAccount());
		assertFalse(CookieManager.getInstance().hasCookies());
		assertEquals(LoginActivity.class.getName(), shadowOf(page.getActivity()).getNextStartedActivity().getComponent().getClassName());
	}
}
