/*
 * Robolectric test that picks colours on the customize screen and checks that the action bar's
 * colour and button background follow on the settings screen after a resume, and on a newly opened
 * detail page.
 */
package com.elbenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.elbenor.fragment.WebViewFragment;
import com.qxkj.zwd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

	/**
	 * Starts CustomizeActivity from the intent the customize row recorded, presses a colour button
	 * and expects the screen to close.
	 */
	private void choose(Activity from, int button) {
		from.findViewById(R.id.setting_customize).performClick();
		Activity c = Robolectric.buildActivity(CustomizeActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		c.findViewById(button).performClick();
		assertTrue(c.isFinishing());
	}

	/**
	 * The bar colour is compared as a resolved colour value, and the left button background by the
	 * drawable resource it was created from.
	 */
	private void assertBar(View root, int color, int buttons) {
		assertEquals(root.getResources().getColor(color), ((ColorDrawable) root.findViewById(R.id.actionbar).getBackground()).getColor());
		assertEquals(buttons, shadowOf(root.findViewById(R.id.actionbar_menu_left).getBackground()).getCreatedFromResId());
	}

	@Test
	public void chosenColourRecoloursBarsOnResume() {
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity s = settings.get();
		choose(s, R.id.customize_dark);
		// Pause and resume are needed because the new colour is applied on resume, not at once.
		settings.pause().resume();
		assertBar(s.getWindow().getDecorView(), R.color.actionbar_bg_dark, R.drawable.actionbar_bt_bg_dark_selector);

		choose(s, R.id.customize_orange);
		// The detail page is given type 13 and a local URL, and must show the orange colour with
		// the blue button selector.
		Intent page = new Intent(s, DetailActivity.class).putExtra("url", "http://localhost:18080/a.html").putExtra("type", 13);
		DetailActivity d = Robolectric.buildActivity(DetailActivity.class, page).setup().get();
		View root = ((WebViewFragment) d.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getView();
		assertBar(root, R.color.actionbar_bg_orange, R.drawable.actionbar_bt_bg_blue_selector);
	}
}
