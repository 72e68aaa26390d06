/*
 * Tests the page's file chooser, the crop step and new-window handling in CustomWebChromeClient,
 * running inside DetailActivity's WebViewFragment. open() can mount storage, registers the Media
 * provider under the media store authority before the activity is built, and reads the chrome
 * client from the WebView shadow. choose() triggers the page's file input and returns whatever
 * activity was started. Every result reaches the test through cb, which stores it in got.
 */
package com.elbenor.fragment;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.elbenor.activity.DetailActivity;
import com.elbenor.app.AppManager;
import com.elbenor.webkit.CustomWebChromeClient;
import com.qxkj.zwd.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomWebChromeClientTest {
	/** media store: camera output scan (by Intent, target < 30), content: image paths */
	public static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Every query returns one row whose single value is /sdcard/q.jpg, so any content URI
		 * resolves to that path. The projection must therefore have exactly one column.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			c.addRow(new Object[] { "/sdcard/q.jpg" });
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		public Bundle call(String m, String arg, Bundle e) { return new Bundle(); }
	}

	DetailActivity activity;
	WebViewFragment page;
	CustomWebChromeClient chrome;
	/**
	 * got starts as "none", so a test can tell that no result has been delivered apart from a
	 * delivered null.
	 */
	final Object[] got = { "none" };
	final ValueCallback<Object> cb = v -> got[0] = v;

	void open(boolean card) {
		if (card) {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		}
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		activity = Robolectric.buildActivity(DetailActivity.class, new Intent()
				.putExtra("url", "http://localhost:18080/a.html")).setup().get();
		page = (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		chrome = (CustomWebChromeClient) shadowOf(page.webView).getWebChromeClient();
	}

	@After
	public void tearDown() {
		// finishAll receives the activity under test, unlike the other tests, which pass null.
		AppManager.getInstance().finishAll(activity);
	}

	/** the page's file input; returns what the app started */
	Intent choose() {
		chrome.openFileChooser(cb, "image/*", "");
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void withoutCardFileInputToasts() {
		open(false);
		// Without mounted storage nothing is started and a toast is shown instead.
		assertNull(choose());
		assertEquals("没有找到手机的内存卡哦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickedFileOrCancelComesBackToThePage() {
		open(true);
		Intent chooser = choose();
		// The chooser wraps an ACTION_PICK intent and offers camera capture as its first initial
		// intent.
		assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE,
				((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getAction());
		Uri file = Uri.parse("file:///sdcard/p.jpg");
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
		assertEquals(file, got[0]);
		// A content URI is turned into a file URI through the Media provider's path column.
		shadowOf(activity).receiveResult(choose(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals(Uri.parse("file:///sdcard/q.jpg"), got[0]);

		shadowOf(activity).receiveResult(choose(), Activity.RESULT_CANCELED, null);
		// Cancelling delivers null, which replaces the earlier result.
		assertNull(got[0]);
	}

	@Test
	public void withCropSizesTheCropRunsFirst() throws Exception {
		// selectpic with sizes 80 × 60 arms a crop, and the activity it starts is discarded on the
		// next line.
		open(true);
		((WebViewFragment.JsBridge) shadowOf(page.webView).getJavascriptInterface("android"))
				.selectpic(80, 60, "http://localhost:18080/up", "k");
		shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(choose(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("file:///sdcard/p.jpg")));
		Intent crop = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The picked file does not reach the page yet, because the crop must return first.
		assertEquals("none", got[0]);
		Uri out = crop.getParcelableExtra("output");
		// Writes an 8 × 6 PNG to the crop output path, so a file exists there when the crop result
		// arrives.
		try (FileOutputStream os = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(8, 6, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.PNG, 0, os);
		}
		// The crop answers with no data, and the page receives the crop's output URI.
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
		assertEquals(out, got[0]);
	}

	@Test
	public void newWindowGoesToTheOpenerAndHidingReachesThePage() {
		open(false);
		boolean[] sent = { false };
		// The handler sets the flag when the transport message is delivered to it.
		Handler opener = new Handler(Looper.myLooper(), m -> sent[0] = true);
		WebView.WebViewTransport t = page.webView.new WebViewTransport();
		assertTrue(chrome.onCreateWindow(page.webView, false, true, Message.obtain(opener, 0, t)));
		// Running the main looper delivers the message that onCreateWindow sent.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sent[0]);
		// The new window's WebView shares the same chrome client, and the client's listener field
		// holds the page fragment.
		assertSame(chrome, shadowOf(t.getWebView()).getWebChromeClient());
		assertSame(page, ReflectionHelpers.getField(chrome, "listener"));
		// With the page as listener, onHideCustomView must run without throwing.
		chrome.onHideCustomView();
	}
}
