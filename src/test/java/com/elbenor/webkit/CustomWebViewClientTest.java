/*
 * Tests the web view client and download listener of a DetailActivity page opened at a localhost
 * page with type 2. The tests cover blocking by a host white list, app-scheme links turned into
 * VIEW intents, cleaning of intent: URIs, toasts when no app can take a link, the hand-off of
 * downloads, and the error page with refresh and pull-to-reload. Each test calls open() first, and
 * tearDown finishes every tracked activity.
 */
package com.elbenor.webkit;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.elbenor.activity.DetailActivity;
import com.elbenor.app.AppManager;
import com.elbenor.app.MyApp;
import com.elbenor.fragment.WebViewFragment;
import com.qxkj.zwd.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomWebViewClientTest {
	static final String H = "http://localhost:18080/", PAGE = H + "a.html";
	DetailActivity activity;
	MyWebView wv;
	WebViewClient client;

	void open() {
		activity = Robolectric.buildActivity(DetailActivity.class, new Intent()
				.putExtra("url", PAGE).putExtra("type", 2)).setup().get();
		wv = ((WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).webView;
		client = shadowOf(wv).getWebViewClient();
	}

	@After
	public void tearDown() {
		AppManager.getInstance().finishAll(activity);
	}

	String loaded() {
		return shadowOf(wv).getLastLoadedUrl();
	}

	Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void whiteListBlanksOtherUrlsAndMissingAssetsFallThrough() throws Exception {
		open();
		((MyApp) activity.getApplication()).extraKeys = new String[] { "localhost" };
		WebResourceResponse blank = client.shouldInterceptRequest(wv, "http://other.test/x.js");
		assertEquals("text/plain", blank.getMimeType());
		// A host off the list gets a text/plain body holding one space instead of the real
		// resource.
		assertEquals(" ", new String(blank.getData().readAllBytes()));
		assertNull(client.shouldInterceptRequest(wv, PAGE));
		// Null means the WebView loads it normally; this holds for the listed page and for a
		// script that is not bundled.
		assertNull(client.shouldInterceptRequest(wv, H + "js/jquery-1.10.1.min.js"));
	}

	@Test
	public void appLinksStartIntentsAndLaterLinksStillLoad() {
		open();
		// Each of the three schemes gives an ACTION_VIEW intent whose data is the link unchanged.
		for (String link : new String[] { "tel:10086", "mqqwpa://im/chat?uin=1", "tmall://page/1" }) {
			assertTrue(client.shouldOverrideUrlLoading(wv, link));
			Intent it = started();
			assertEquals(Intent.ACTION_VIEW, it.getAction());
			assertEquals(link, it.getDataString());
		}
		client.shouldOverrideUrlLoading(wv, "intent://item#Intent;scheme=taobao;component=com.x/.Y;SEL;action=a.B;end");
		Intent it = started();
		assertEquals("taobao://item", it.getDataString());
		assertTrue(it.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertNull(it.getComponent());
		assertNull(it.getSelector());
		client.shouldOverrideUrlLoading(wv, H + "b.html");
		client.shouldOverrideUrlLoading(wv, H + "c.html");
		// Normal links still load after app links have been handled, and the last one wins.
		assertEquals(H + "c.html", loaded());
	}

	@Test
	public void unhandledLinksAndDownloadsToastOrFallBack() {
		open();
		// With this set, Robolectric throws ActivityNotFoundException when no activity matches, so
		// each link below takes its no-app path.
		shadowOf(activity.getApplication()).checkActivities(true);
		client.shouldOverrideUrlLoading(wv, "tel:10086");
		assertEquals("无法拨号", ShadowToast.getTextOfLatestToast());
		client.shouldOverrideUrlLoading(wv, "mqqwpa://im/chat?uin=1");
		assertEquals("尚未安装QQ哦", ShadowToast.getTextOfLatestToast());
		// No toast is checked for the taobao link; the test only requires that the next web link
		// still loads.
		client.shouldOverrideUrlLoading(wv, "taobao://item/1");
		client.shouldOverrideUrlLoading(wv, H + "b.html");
		assertEquals(H + "b.html", loaded());
		shadowOf(wv).getDownloadListener().onDownloadStart(H + "f.apk", "", "", "", 1);
		assertEquals("没有可以下载的应用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadLinkGoesToTheSystem() {
		open();
		shadowOf(wv).getDownloadListener().onDownloadStart(H + "f.apk", "", "", "", 1);
		Intent it = started();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals(H + "f.apk", it.getDataString());
	}

	@Test
	public void failedPageShowsErrorPageAndRefreshOrPullReloadsIt() throws Exception {
		open();
		// Fails at once if the error page asset is not packaged, before any load is checked.
		activity.getAssets().open("error.html").close();
		String gone = H + "gone.html";
		// -2 is WebViewClient.ERROR_HOST_LOOKUP.
		client.onReceivedError(wv, -2, "", gone);
		assertEquals("file:///android_asset/error.html", loaded());
		Object page = shadowOf(wv).getJavascriptInterface("android");
		Method refresh = page.getClass().getMethod("refresh");
		// refresh is reached through reflection, and setAccessible lets invoke succeed even if the
		// bridge class is not public.
		refresh.setAccessible(true);
		refresh.invoke(page);
		// The reload is posted, so the main looper must run before the URL is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(gone, loaded());
		client.onReceivedError(wv, -2, "", gone);
		View pull = (View) wv.getParent();
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// A downward drag of 200 on the web view's parent reloads the failed URL in place of the
		// error page.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 200, 0));
		assertEquals(gone, loaded());
	}
}
