/*
 * Exercises DetailActivity's action bar buttons, its JavaScript bridge and pull-to-refresh. open()
 * takes either an intent a page started or an Integer type that it combines with the fixed URL U.
 * The other helpers reach the page's WebView, its shadow and the "android" bridge. Field a is a
 * type-2 page built for each test and acts as the opener in tests that start child pages.
 */
package com.elbenor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;
import com.elbenor.Idle;
import com.elbenor.activity.*;
import com.elbenor.app.AppManager;
import com.qixiao.widget.CustomDialog;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import static com.qxkj.zwd.R.drawable.*;
import static com.qxkj.zwd.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailPageTest {
	static final String U = "http://localhost:18080/p.html";
	DetailActivity a = open(2);

	@After public void reset() { AppManager.getInstance().finishAll(null); }

	/**
	 * The Object parameter lets one helper take either an Intent from
	 * getNextStartedActivityForResult or an Integer type.
	 */
	static DetailActivity open(Object type) {
		return Robolectric.buildActivity(DetailActivity.class, type instanceof Intent ? (Intent) type
				: new Intent().putExtra("url", U).putExtra("type", (Integer) type)).setup().get();
	}

	static WebView web(Activity a) {
		return ((WebViewFragment) ((DetailActivity) a).getSupportFragmentManager().findFragmentById(fragment_container)).webView;
	}

	static ShadowWebView sw(Activity a) { return shadowOf(web(a)); }

	static WebViewFragment.JsBridge js(Activity a) { return (WebViewFragment.JsBridge) sw(a).getJavascriptInterface("android"); }

	static void click(Activity a, int id) { a.findViewById(id).performClick(); }

	static int icon(Activity a, int id) { return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId(); }

	void pull() {
		View v = a.findViewById(pulltorefresh_webview_foods);
		// A press at y 0 and a move to y 200 make a downward drag that triggers the pull.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 200, 0));
	}

	@Test public void newopenAndOpensecondTypesGiveBarModes() {
		// For t from 0 to 3, newopen gets types 1 to 4, and for t from 4 to 7, opensecond gets t -
		// 3, again 1 to 4. Both map type n to mode[n - 1]. The first two types show a close icon,
		// the last two a back icon, and odd types show share. For example, t = 5 is opensecond
		// with type 2, which gives mode 13, a close icon and no share button.
		int[] mode = { 12, 13, 14, 2 }, left = { close, close, back, back };
		for (int t = 0; t < 8; t++) {
			if (t < 4) js(a).newopen(U, "T", t + 1);
			else js(a).opensecond(U, "T", t - 3);
			Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
			assertEquals(mode[t % 4], i.getIntExtra("type", 0));
			DetailActivity d = open(i);
			assertEquals(left[t % 4], icon(d, actionbar_menu_left));
			boolean shares = t % 2 == 0;
			assertEquals(shares, d.findViewById(actionbar_menu_right).getVisibility() == View.VISIBLE);
			assertTrue(!shares || icon(d, actionbar_menu_right) == share);
		}
	}

	@Test public void leftButtonRunsPageCallbackElseClosesAll() {
		for (int mode : new int[] { 2, 12, 13, 14 }) {
			// In each mode, the page with a setbackreturn callback runs javascript:goBack() and
			// stays open. The plain page closes all screens, including the callback page.
			DetailActivity cb = open(mode), plain = open(mode);
			js(cb).setbackreturn("goBack");
			click(cb, actionbar_menu_left);
			assertTrue("javascript:goBack()".equals(sw(cb).getLastLoadedUrl()) && !cb.isFinishing());
			click(plain, actionbar_menu_left);
			assertTrue(plain.isFinishing() && cb.isFinishing());
		}
	}

	@Test public void shareButtonOpensPanelOnceShareDataSet() {
		DetailActivity d = open(12);
		// Web share data alone only gives a please-wait toast. The panel opens once the wx data is
		// also set.
		js(d).setShareData_web("t", U, U, "x");
		click(d, actionbar_menu_right);
		assertEquals("请稍等，正在努力加载", ShadowToast.getTextOfLatestToast());
		js(d).setShareData_wx("t", U, U, "x");
		click(d, actionbar_menu_right);
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test public void refreshPrePageMakesOpenerReload() {
		js(a).newopen(U, "T", 1);
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		DetailActivity child = open(i);
		js(child).refreshPrePage();
		// refreshPrePage sets RESULT_OK on the child, and delivering that result to the opener
		// must reload it exactly once.
		assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
		Idle.until(() -> true, 0);
		assertEquals(1, sw(a).getReloadInvocations());
	}

	@Test public void pageSetsTitleOpensSettingsAndClosesAll() {
		DetailActivity d = open(2);
		js(d).setTitle("New");
		js(d).setmyapp();
		assertEquals(SettingActivity.class.getName(), LoginActivityTest.next(d));
		js(d).closeWnd();
		Idle.until(() -> true, 0);
		assertEquals("New", ((TextView) d.findViewById(actionbar_title)).getText().toString());
		// closeWnd finishes both this page and the opener a.
		assertTrue(d.isFinishing() && a.isFinishing());
	}

	@Test public void pullToRefreshReloadsOrLoadsFailingUrl() {
		pull();
		assertEquals(1, sw(a).getReloadInvocations());
		// After an error on U + "?x", a pull loads that failing URL instead of reloading. Once
		// pull refresh is disabled, the reload count stays at 1.
		sw(a).getWebViewClient().onReceivedError(web(a), -2, "down", U + "?x");
		pull();
		assertEquals(U + "?x", sw(a).getLastLoadedUrl());
		js(a).setPullRefreshEnabled(false);
		pull();
		assertEquals(1, sw(a).getReloadInvocations());
	}
}
