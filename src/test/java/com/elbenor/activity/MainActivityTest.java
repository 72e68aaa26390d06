/*
 * Robolectric tests for MainActivity's tabs, JavaScript bridge, back-to-exit handling and start-up
 * update check. A new instance, and so a newly set-up activity, is built for each test, and web
 * follows the WebView in main_content.
 */
package com.elbenor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.*;
import com.elbenor.*;
import com.elbenor.app.AppManager;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import static com.qxkj.zwd.R.id.*;
import static com.qxkj.zwd.R.string.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
	MainActivity a = c.get();
	ShadowWebView web = LoginActivityTest.web(a, main_content);

	@After public void reset() {
		MainActivity.exitArmed = MainActivity.suppressExitTimer = false;
		AppManager.getInstance().finishAll(null);
	}

	/**
	 * Joins the url_main base with a path resource, the same way the screen builds the URLs it
	 * loads.
	 */
	String url(int path) {
		return a.getString(url_main) + a.getString(path);
	}

	@Test public void tabsLoadPageWithTitleAndBarAndUserIconOpensAccount() {
		int[] path = { url_home, url_products, url_user, url_news, url_share };
		// i % 5 visits tabs 1, 2, 3, 4 and then 0, so the first tab is pressed last; only that
		// press (i == 5) should show the bar image and the user icon.
		for (int i = 1; i <= 5; i++) {
			RadioButton tab = (RadioButton) a.radioGroup.getChildAt(i % 5);
			tab.performClick();
			assertEquals(url(path[i % 5]), web.getLastLoadedUrl());
			assertEquals(tab.getText().toString(), ((TextView) a.findViewById(actionbar_title)).getText().toString());
			assertEquals(i == 5 ? View.VISIBLE : View.GONE, a.findViewById(actionbar_img).getVisibility());
			ImageView right = (ImageView) a.findViewById(actionbar_menu_right);
			assertEquals(View.VISIBLE, right.getVisibility());
			assertEquals(i == 5 ? com.qxkj.zwd.R.drawable.user : com.qxkj.zwd.R.drawable.share,
					shadowOf(right.getDrawable()).getCreatedFromResId());
		}
		// The first tab is now checked, so its right button opens DetailActivity on the account
		// page.
		a.findViewById(actionbar_menu_right).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
		// URL and title are compared joined together, so both must match.
		assertEquals(url(url_account) + a.getString(title_account), next.getStringExtra("url") + next.getStringExtra("title"));
	}

	@Test public void pageGotomenuChecksTabAndLoginReloads() throws Exception {
		LoginActivityTest.js(a, main_content, "gotomenu", 3);
		// gotomenu 3 selects the tab whose page is url_news, the fourth entry of the path list.
		assertEquals(radio_bt_xuexi, a.radioGroup.getCheckedRadioButtonId());
		assertEquals(url(url_news), web.getLastLoadedUrl());
		LoginActivityTest.js(a, main_content, "login");
		// The login bridge call reloads the current page instead of loading a new URL.
		assertEquals(1, web.getReloadInvocations());
	}

	@Test public void backTwiceExits() {
		LoginActivityTest.checkBack(a, () -> MainActivity.exitArmed);
	}

	@Test public void cancelledStartUpUpdateRefreshesHomeOnResume() throws Exception {
		// An update is offered with a large versionCode; org.json accepts the unquoted keys and
		// single quotes.
		TestServer server = new TestServer().serve("/version.json",
				"{versionCode:99,versionMinCode:1,versionName:'9',downloadUrl:'',updateLog:''}");
		try {
			// Waits up to 15 seconds for the start-up update dialog, which is shown without user
			// action.
			assertTrue(Idle.until(() -> ShadowDialog.getLatestDialog() != null, 15000));
			ShadowDialog.getLatestDialog().findViewById(update_cancel).performClick();
			// Pausing and resuming after declining the update triggers a single reload of the home
			// page.
			c.pause().resume();
			assertEquals(1, web.getReloadInvocations());
		} finally {
			// Stopping the server in finally frees the port, so the next TestServer does not wait
			// in bind.
			server.stop();
		}
	}
}
