/*
 * Tests picking, cropping, shrinking and posting photos from a page, and cancelling uploads,
 * against a TestServer whose /up returns a script for the page and whose /fail returns 500.
 * openPage mounts storage and opens a page. reset puts StorageConfig.MAX_FILE_SIZE back to 1 MiB,
 * since tests set it to 0 to force recompression, and closes all screens. Results reach the page
 * as javascript: URLs, which loads() polls for.
 */
package com.elbenor.fragment;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.elbenor.*;
import com.elbenor.app.*;
import com.marvin.imagechooser.ImageChooserActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.Socket;
import java.nio.file.Files;
import java.util.*;

import static android.app.Activity.RESULT_OK;
import static com.elbenor.fragment.ImageSaveTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageUploadTest {
	WebViewFragment f;
	TestServer server;

	@Before
	public void openPage() throws IOException {
		server = new TestServer().serve("/up", "shown('好')".getBytes("UTF-8"), 200).serve("/fail", "no".getBytes(), 500);
		mount();
		f = page();
		// no media store here to swap the camera's file URI for its own (platform rule for target SDK < 30)
		f.activity.getApplicationInfo().targetSdkVersion = 30;
	}

	@After
	public void reset() {
		server.stop();
		StorageConfig.MAX_FILE_SIZE = 1024 * 1024;
		AppManager.getInstance().finishAll(null);
	}

	/**
	 * Relative paths go under external storage and absolute paths are used as given. Missing
	 * parent directories are created before the 4 × 2 JPEG is written.
	 */
	static Uri jpeg(String path) throws IOException {
		File file = path.startsWith("/") ? new File(path) : external(path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), image(Bitmap.CompressFormat.JPEG)); // 4 x 2
		return Uri.fromFile(file);
	}

	/**
	 * Returns a chooser result listing one JPEG and one PNG as the selected paths.
	 */
	static Intent chosen() throws IOException {
		File png = external("1.png"); // not a JPEG: posted as it is
		Files.write(png.toPath(), image(Bitmap.CompressFormat.PNG));
		List<String> paths = Arrays.asList(jpeg("0.jpg").getPath(), png.getPath());
		return new Intent().putStringArrayListExtra(ImageChooserActivity.EXTRA_SELECTED_PATHS, new ArrayList<>(paths));
	}

	Intent next() {
		return shadowOf(f.activity).getNextStartedActivity();
	}

	boolean loads(String url) {
		return Idle.until(() -> url.equals(shadowOf(f.webView).getLastLoadedUrl()), 10000);
	}

	@Test
	public void pickedPhotoIsCroppedTurnedRecompressedAndPosted() throws Exception {
		// Asks for a 2 × 2 crop with field key "k".
		bridge(f).selectpic(2, 2, BASE + "up", "k");
		shadowOf(f.activity).receiveResult(next(), RESULT_OK, new Intent().setData(jpeg("a.jpg")));
		Intent crop = next();
		// The crop output file is filled with a JPEG before its EXIF orientation is set.
		ExifInterface exif = new ExifInterface(jpeg(((Uri) crop.getParcelableExtra("output")).getPath()).getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6"); // shot turned 90 degrees
		exif.saveAttributes();
		// A limit of 0 makes any file too big, so the photo is always recompressed before posting.
		StorageConfig.MAX_FILE_SIZE = 0;
		shadowOf(f.activity).receiveResult(crop, RESULT_OK, new Intent());
		assertTrue(loads("javascript:shown('好')"));
		byte[] body = server.posted.get("/up");
		// ISO-8859-1 maps each byte to one char, so an index in text is the same offset in body.
		String text = new String(body, "ISO-8859-1");
		// The form field name is "picture" followed by the key.
		assertTrue(text.contains("form-data; name=\"picturek\"; filename=\"compact_temp.jpg\""));
		// The image bytes start right after the first blank line, which ends the part headers.
		int at = text.indexOf("\r\n\r\n") + 4;
		Bitmap sent = BitmapFactory.decodeByteArray(body, at, body.length - at);
		// Orientation 6 turns the 4 × 2 picture into a 2 × 4 one before it is posted.
		assertEquals("2x4", sent.getWidth() + "x" + sent.getHeight());
	}

	@Test
	public void badPicksAreToldAndErrorStatusRunsFallback() throws Exception {
		// This upload targets /fail and waits for an answer under request code 26.
		bridge(f).uploadproductpic(BASE + "fail", "p");
		f.onActivityResult(26, RESULT_OK, new Intent().setData(Uri.fromFile(external("none.jpg"))));
		assertEquals("图片不存在哦", ShadowToast.getTextOfLatestToast());
		// A file with JPEG bytes but a .txt name is rejected because of its extension.
		f.onActivityResult(26, RESULT_OK, new Intent().setData(jpeg("a.txt")));
		assertEquals("不支持这种文件格式", ShadowToast.getTextOfLatestToast());
		f.onActivityResult(26, RESULT_OK, new Intent().setData(Uri.parse("content://media/none/1"))); // no path
		assertEquals("图片不存在哦", ShadowToast.getTextOfLatestToast());
		// The camera intent from the chooser gives the output path, and writing a JPEG there lets
		// an empty camera result find a picture.
		Intent camera = (Intent) next().getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		jpeg(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		f.onActivityResult(26, RESULT_OK, new Intent()); // a camera that answers with an empty intent
		// The 500 from /fail makes the page run previewNewPicture with empty values, and a toast
		// reports the failure.
		assertTrue(loads("javascript:previewNewPicture('',1,0,'','')"));
		assertEquals("上传失败了 :(", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fileNamedWithoutDotIsShrunkAndPosted() throws Exception {
		File file = external("photo");
		Files.write(file.toPath(), image(Bitmap.CompressFormat.JPEG));
		// The file name has no dot, and the limit of 0 forces it to be shrunk.
		StorageConfig.MAX_FILE_SIZE = 0;
		String[] got = new String[1];
		com.elbenor.device.ImageUploader uploader = new com.elbenor.device.ImageUploader();
		uploader.setListener(new com.elbenor.device.ImageUploader.UploadListener() {
			public void onStart() {}
			public void onProgress(int progress) {}
			public void onResult(int code, String msg) {
				got[0] = code + msg;
			}
		});
		uploader.upload(file, "f", BASE + "up", null);
		assertTrue(Idle.until(() -> got[0] != null, 10000));
		// The result code 1 is followed by the body the server returned.
		assertEquals("1shown('好')", got[0]);
	}

	@Test
	public void chosenPhotosArePostedAndCountedDone() throws Exception {
		bridge(f).selectpic(0, 0, BASE + "up", "k", 1, 6);
		shadowOf(f.activity).receiveResult(next(), RESULT_OK, chosen());
		ShadowLooper.idleMainLooper();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(Idle.until(() -> !dialog.isShowing(), 10000));
		// Both chosen files are counted, giving 2 of 2 done.
		assertEquals("请稍等，已经完成 2 / 2", shadowOf(dialog).getMessage().toString());
		assertEquals("javascript:shown('好')", shadowOf(f.webView).getLastLoadedUrl());
	}

	@Test
	public void cancellingStopsSingleThenMultiUpload() throws Exception {
		try (Socket hold = new Socket("localhost", TestServer.PORT)) {
			// the server waits for this body, so the uploads wait for their answers
			hold.getOutputStream().write("POST /h HTTP/1.1\r\nHost: localhost\r\nContent-Length: 1\r\n\r\n".getBytes());
			// Gives the server time to accept the connection and begin waiting for the body.
			Thread.sleep(300);
			bridge(f).uploadproductpic(BASE + "up", "p");
			f.onActivityResult(26, RESULT_OK, new Intent().setData(jpeg("a.jpg")));
			ShadowLooper.idleMainLooper();
			// Cancelling the single-upload dialog stops the task and shows a toast.
			ShadowDialog.getLatestDialog().cancel();
			assertTrue(toasted("上传任务已经被取消"));
			bridge(f).selectpic(0, 0, BASE + "up", "k", 1, 6);
			// Request code 49 delivers the multi-pick result.
			f.onActivityResult(49, RESULT_OK, chosen());
			ShadowLooper.idleMainLooper();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			// The back key cancels the multi-upload and closes its dialog.
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(toasted("任务已经被取消"));
			assertFalse(dialog.isShowing());
			// Sending the missing byte releases the server. After the wait, the last loaded URL is
			// still the page itself, so neither cancelled upload reached the page.
			hold.getOutputStream().write('x');
			Idle.until(() -> false, 1500);
			assertEquals(BASE + "p.html", shadowOf(f.webView).getLastLoadedUrl());
		}
	}
}
