/*
 * Robolectric test that presses each row on the settings screen and checks its effect: the version
 * label, the feedback dialog, the market link and its fallback, cache clearing with its timed wait
 * dialog, the about and customize screens, and the back button.
 */
package com.elbenor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.qxkj.zwd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void rowsDoTheirJobs() throws Exception {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("当前版本:1.0", ((TextView) a.findViewById(R.id.setting_version)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.actionbar_menu_right).getVisibility()); // no share here
		a.findViewById(R.id.setting_feadback).performClick();
		assertEquals("意见反馈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// With checkActivities on, starting an intent nobody handles throws, which sends the
		// praise row to its no-market toast.
		shadowOf(a.getApplication()).checkActivities(true);
		a.findViewById(R.id.setting_praise).performClick();
		assertEquals("您的手机没有应用市场呀", ShadowToast.getTextOfLatestToast());
		// With checkActivities off, the market intent is simply recorded, so its URI can be
		// checked.
		shadowOf(a.getApplication()).checkActivities(false);
		a.findViewById(R.id.setting_praise).performClick();
		assertEquals("market://details?id=com.qxkj.zwd", shadowOf(a).getNextStartedActivity().getDataString());

		// A file inside a subfolder of the cache shows that clearing removes files but keeps
		// folders.
		File dir = new File(a.getCacheDir(), "d"), file = new File(dir, "f");
		dir.mkdirs();
		file.createNewFile();
		a.findViewById(R.id.setting_clear_cache).performClick();
		assertTrue(dir.isDirectory() && !file.exists());
		Dialog wait = ShadowDialog.getLatestDialog();
		// The wait dialog is still showing at 1.9 seconds and gone by 2.0, so it closes on a timer
		// that ends in that window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertTrue(wait.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(wait.isShowing());

		a.findViewById(R.id.setting_about).performClick();
		Intent about = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), about.getComponent().getClassName());
		// The about page is served from the same local host and port as TestServer.
		assertEquals("http://localhost:18080/about.html", about.getStringExtra("url"));
		a.findViewById(R.id.setting_customize).performClick();
		assertEquals(CustomizeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The left action-bar button closes the settings screen.
		a.findViewById(R.id.actionbar_menu_left).performClick();
		assertTrue(a.isFinishing());
	}
}
