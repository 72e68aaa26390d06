/*
 * Tests the three ways pictures are saved to external storage: the photo viewer's download button,
 * a long press on an image in a page, and the batch download for Moments sharing, all against a
 * local TestServer. The static helpers are shared, and ImageUploadTest imports them. Each test
 * starts its own server and stops it in finally, so the port is free for the next one even when an
 * assertion fails.
 */
package com.elbenor.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elbenor.*;
import com.elbenor.activity.*;
import com.elbenor.app.*;
import com.qxkj.zwd.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

import uk.co.senab.photoview.PhotoView;

import static android.graphics.Bitmap.CompressFormat.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Saving pictures: the photo viewer, a long press on a page's image, the Moments images. */
@RunWith(RobolectricTestRunner.class)
public class ImageSaveTest {
	static final String BASE = "http://localhost:18080/";

	static WebViewFragment page() {
		DetailActivity a = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("url", BASE + "p.html")).setup().get();
		return (WebViewFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	static WebViewFragment.JsBridge bridge(WebViewFragment f) {
		return (WebViewFragment.JsBridge) shadowOf(f.webView).getJavascriptInterface("android");
	}

	/**
	 * Encodes a 4 × 2 bitmap at quality 90, so the bytes form a small valid image in the given
	 * format.
	 */
	static byte[] image(Bitmap.CompressFormat format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(format, 90, out);
		return out.toByteArray();
	}

	static boolean toasted(String text) {
		// Saves finish off the main thread, so the test polls up to 10000 ms for the latest toast
		// to equal the text.
		return Idle.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	static void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static File external(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	static boolean scanned(File file) { // the gallery is told
		// Only the most recent broadcast is checked, and its data must be the saved file's URI.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		return Uri.fromFile(file).equals(sent.get(sent.size() - 1).getData());
	}

	@After
	public void closeScreens() {
		AppManager.getInstance().finishAll(null);
	}

	@Test
	public void photoViewerPagesDownloadsCurrentAndClosesOnTap() throws Exception {
		TestServer server = new TestServer().serve("/a.png", image(PNG), 200).serve("/c.png", image(PNG), 200);
		try {
			WebViewFragment f = page();
			// The current picture, b.png, is second of three, so the indicator reads 2/3.
			bridge(f).openpic(BASE + "b.png", BASE + "a.png," + BASE + "b.png," + BASE + "c.png");
			Intent open = shadowOf(f.activity).getNextStartedActivity();
			ViewPhotosActivity viewer = Robolectric.buildActivity(ViewPhotosActivity.class, open).setup().get();
			TextView indicator = viewer.findViewById(R.id.photo_indicator);
			assertEquals("2/3", indicator.getText().toString());
			View down = viewer.findViewById(R.id.photo_down);
			down.performClick();
			// The first click happens before storage is mounted, so nothing is downloaded.
			assertTrue(toasted("未检测到内存卡"));
			mount();
			down.performClick();
			assertTrue(toasted("下载失败")); // b.png is not on the server
			ViewPager pager = viewer.findViewById(R.id.photo_viewpager);
			// Index 2 is the third picture, c.png, which the server serves.
			pager.setCurrentItem(2);
			assertEquals("3/3", indicator.getText().toString());
			down.performClick();
			assertTrue(toasted("下载成功"));
			assertTrue(Idle.until(() -> scanned(external(StorageConfig.PHOTO_DIR + "/c.png")), 5000));
			down.performClick();
			// Downloading the same picture again reports that the file already exists.
			assertTrue(toasted("文件已存在"));
			((PhotoView) pager.getChildAt(0)).getOnPhotoTapListener().onPhotoTap(pager, 0.5f, 0.5f);
			assertTrue(viewer.isFinishing());
		} finally {
			server.stop();
		}
	}

	@Test
	public void longPressSavesThePressedImage() throws Exception {
		// "/b" is served as well, so an image name without an extension can still be saved.
		TestServer server = new TestServer().serve("/b.png", image(PNG), 200).serve("/b", image(PNG), 200);
		try {
			mount();
			WebViewFragment f = page();
			for (String name : new String[] { "b", "none.png", "b.png" }) { // b: a name without extension
				shadowOf(f.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, BASE + name));
				assertTrue(shadowOf(f.webView).getOnLongClickListener().onLongClick(f.webView));
				f.downImagePopup.getContentView().findViewById(R.id.pop_bt_left).performClick();
				// b and b.png are served and get saved, and none.png is missing, so its save
				// fails.
				assertTrue(toasted(name.startsWith("b") ? "图片已经保存到本地" : "图片保存失败"));
			}
			// The last broadcast names b.png under the photo directory.
			assertTrue(scanned(external(StorageConfig.PHOTO_DIR + "/b.png")));
		} finally {
			server.stop();
		}
	}

	@Test
	public void momentsImagesDownloadWithProgressThenGoToBatchSaver() throws Exception {
		// With invalid image data rejected, the "text" body of bad.png fails to decode, which
		// leaves only m1.png and m2.jpg in the shared stream.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		TestServer server = new TestServer().serve("/m1.png", image(PNG), 200)
				.serve("/bad.png", "text".getBytes(), 200).serve("/m2.jpg", image(JPEG), 200);
		try {
			WebViewFragment f = page();
			String urls = BASE + "m1.png," + BASE + "bad.png," + BASE + "m2.jpg";
			File dir = external(StorageConfig.SHARE_DIR);
			bridge(f).shareMultipleToMoments("who", urls);
			// Without storage, a toast is shown and the share directory is never created.
			assertTrue(toasted("没有检测到内存卡"));
			assertFalse(dir.exists());
			mount();
			// m1.png is served with TestServer.CUT, yet a chooser is still started for this share.
			server.serve("/m1.png", image(PNG), TestServer.CUT);
			bridge(f).shareMultipleToMoments("who", urls);
			assertTrue(Idle.until(() -> shadowOf(f.activity).getNextStartedActivity() != null, 10000));
			server.serve("/m1.png", image(PNG), 200); // the part kept from the cut is not taken as whole
			ProgressDialog last = null;
			for (int run = 0; run < 2; run++) { // a second share shows its own progress
				bridge(f).shareMultipleToMoments("who", urls);
				Intent[] next = new Intent[1];
				assertTrue(Idle.until(() -> (next[0] = shadowOf(f.activity).getNextStartedActivity()) != null, 10000));
				// The started activity is a chooser that wraps the send intent carrying the text
				// and image URIs.
				Intent send = next[0].getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals("who", send.getStringExtra(Intent.EXTRA_TEXT));
				assertEquals(Arrays.asList(Uri.fromFile(new File(dir, "m1.png")), Uri.fromFile(new File(dir, "m2.jpg"))),
						send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
				ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
				assertNotSame(last, dialog);
				// Each run shows a new progress dialog, which ends on the message naming image 2
				// and is closed before the share starts.
				assertEquals("请稍等，正在下载第 2 张图片", shadowOf(dialog).getMessage().toString());
				assertFalse(dialog.isShowing());
				// m1.png has its full length, so the part left by the cut was replaced.
				assertEquals(image(PNG).length, new File(dir, "m1.png").length());
				last = dialog;
			}
		} finally {
			server.stop();
		}
	}
}
