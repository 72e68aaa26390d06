/*
 * Robolectric tests drive the app's update check end to end against a local TestServer that serves
 * a version JSON and an 8 MiB APK. Each test picks the served version with version(), starts a
 * check from the settings row through check(), and then follows the dialogs, the files written
 * under external storage and the install intent. setUp mounts storage, clears the UpdateManager
 * singleton's callback and opens the settings screen. tearDown stops the server and finishes every
 * screen, so no state carries into the next test.
 */
package com.elbenor.device;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.elbenor.Idle;
import com.elbenor.TestServer;
import com.elbenor.activity.*;
import com.elbenor.app.AppManager;
import com.qixiao.widget.CustomDialog;
import com.qxkj.zwd.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
	/**
	 * 8 << 20 is 8 × 1,048,576 = 8,388,608 bytes, which the progress message shows as
	 * "8.00MB/8.00MB" when done. The file is large enough that a cancel can stop the download
	 * partway.
	 */
	static final byte[] APK = new byte[8 << 20];
	TestServer server;
	Activity settings;
	File apk, tmp;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = new TestServer().serve("/app.apk", APK, 200);
		// The UpdateManager singleton outlives each test, so a callback left by an earlier test is
		// cleared before any screen is built.
		UpdateManager.getInstance().setCallback(null);
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// apk is where a finished download is expected, and tmp is the partial file beside it in
		// the same directory.
		apk = new File(Environment.getExternalStorageDirectory(), "zhaiweidian/Update/zhaiweidian_2.0.apk");
		tmp = new File(apk.getParent(), "zhaiweidian_2.0.tmp");
	}

	@After
	public void tearDown() {
		server.stop();
		AppManager.getInstance().finishAll(null);
	}

	/**
	 * The tests pair (2,1) with an optional update, (2,2) with a forced one and (1,1) with no
	 * newer version. The download URL points back at the same local server on port 18080.
	 */
	private void version(int code, int min) {
		server.serve("/version.json", "{versionCode:" + code + ",versionMinCode:" + min
				+ ",versionName:'2.0',downloadUrl:'http://localhost:18080/app.apk',updateLog:'新功能'}");
	}

	/** Settings' update row: the checking dialog, then the dialog after it. */
	private Dialog check() {
		settings.findViewById(R.id.setting_update).performClick();
		Dialog checking = ShadowDialog.getLatestDialog();
		assertTrue(checking.isShowing());
		// Waits up to 20000 ms for a new dialog to replace the checking dialog, which must be
		// dismissed by then.
		assertTrue(Idle.until(() -> ShadowDialog.getLatestDialog() != checking, 20000));
		assertFalse(checking.isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private String text(Dialog d) {
		return ((TextView) d.findViewById(R.id.update_log)).getText().toString();
	}

	private void installed() {
		// A one-element array lets the lambda keep the intent it polled, because
		// getNextStartedActivity removes the intent from the queue and a captured local must stay
		// effectively final.
		Intent[] i = new Intent[1];
		assertTrue(Idle.until(() -> (i[0] = shadowOf(settings).getNextStartedActivity()) != null, 20000));
		// The install must point at the finished apk file, not at tmp, and must use the
		// package-archive MIME type.
		assertEquals(Uri.fromFile(apk), i[0].getData());
		assertEquals("application/vnd.android.package-archive", i[0].getType());
	}

	@Test
	public void newerVersionDownloadsWithProgressAndInstalls() {
		version(2, 1);
		Dialog update = check();
		assertEquals("新功能", text(update));
		update.findViewById(R.id.update_confirm).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		installed();
		// The final message shows downloaded size over total size, both 8,388,608 bytes.
		assertEquals("8.00MB/8.00MB", shadowOf(progress).getMessage().toString());
		assertEquals(APK.length, apk.length());
		// The partial file must not remain once the download has completed.
		assertFalse(tmp.exists());
	}

	@Test
	public void startUpUpdateLaterPreDownloadsAndTellsHomeThenConfirmInstallsAtOnce() throws Exception {
		version(2, 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivity runs its own check on start, so its update dialog appears without any
		// click.
		assertTrue(Idle.until(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog, 20000));
		ShadowDialog.getLatestDialog().findViewById(R.id.update_cancel).performClick();
		// Reflection reads the private needsRefresh flag, which declining the start-up update must
		// set.
		java.lang.reflect.Field refresh = MainActivity.class.getDeclaredField("needsRefresh");
		refresh.setAccessible(true);
		assertTrue(refresh.getBoolean(main));
		// After the user declines, the download still runs in the background until the whole APK
		// is on disk.
		assertTrue(Idle.until(() -> apk.length() == APK.length, 20000));
		// The APK URL now fails, so the later confirm can install only by reusing the file already
		// downloaded.
		server.serve("/app.apk", new byte[0], 404);
		check().findViewById(R.id.update_confirm).performClick();
		installed();
	}

	@Test
	public void cancelStopsDownloadAndAFailedOneIsTold() {
		version(2, 1);
		check().findViewById(R.id.update_confirm).performClick();
		((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_NEGATIVE).performClick();
		// n starts at -1, so the loop runs at least once. Each pass compares the previous length
		// with a fresh read and waits 500 ms, and it ends when two reads agree, meaning tmp has
		// stopped growing.
		long[] n = {-1};
		while (n[0] != (n[0] = tmp.length())) {
			Idle.until(() -> false, 500);
		}
		// A settled length below 8,388,608 shows that the cancel stopped the transfer.
		assertTrue(n[0] < APK.length);
		assertFalse(apk.exists());
		assertNull(shadowOf(settings).getNextStartedActivity());
		// The APK now returns 404 with an empty body, so the next download fails.
		server.serve("/app.apk", new byte[0], 404);
		check().findViewById(R.id.update_confirm).performClick();
		ProgressDialog failed = (ProgressDialog) ShadowDialog.getLatestDialog();
		// On failure the progress dialog closes and a toast reports the failed download.
		assertTrue(Idle.until(() -> !failed.isShowing(), 20000));
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forcedUpdateKeepsOnlyThisScreenAndLaterExits() {
		version(2, 2);
		// Another screen is opened first, so the test can check that a forced update closes every
		// screen except settings.
		Activity other = Robolectric.buildActivity(CustomizeActivity.class).setup().get();
		Dialog update = check();
		assertFalse(shadowOf(update).isCancelable());
		update.findViewById(R.id.update_confirm).performClick();
		assertTrue(other.isFinishing());
		assertFalse(settings.isFinishing());
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The negative button is hidden, so a forced download cannot be cancelled.
		assertEquals(View.GONE, progress.getButton(BUTTON_NEGATIVE).getVisibility());
		installed();
		// Declining a forced update kills the process and finishes the settings screen.
		check().findViewById(R.id.update_cancel).performClick();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void sameVersionAndUnreachableFileGiveNoticesButStartUpCheckStaysSilent() {
		version(1, 1);
		// The start-up check runs against the same non-newer version.
		Robolectric.buildActivity(MainActivity.class).setup();
		Dialog latest = check();
		assertEquals("已经是最新版本", text(latest));
		assertEquals(View.GONE, latest.findViewById(R.id.update_cancel).getVisibility());
		assertEquals("确定", ((TextView) latest.findViewById(R.id.update_confirm)).getText().toString());
		latest.findViewById(R.id.update_confirm).performClick();
		assertFalse(latest.isShowing());
		// The 1000 ms wait gives the start-up check time to finish. Afterwards only the manual
		// check's CustomDialog may have been shown.
		Idle.until(() -> false, 1000);
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CustomDialog).count());
		// An empty 404 for version.json makes the check show its failure text.
		server.serve("/version.json", new byte[0], 404);
		assertEquals("检查更新失败", text(check()));
	}
}
