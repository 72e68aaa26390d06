/*
 * Robolectric tests for the splash screen: it fetches the config from the local server, stores it
 * and moves on to the login screen, and without a server it falls back to the bundled white_list.
 */
package com.elbenor.activity;

import android.content.Intent;

import com.elbenor.Idle;
import com.elbenor.TestServer;
import com.elbenor.app.MyApp;
import com.elbenor.device.PrefsUtil;
import com.qxkj.zwd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * Waits up to 20 seconds, running the main looper, for the next screen to start; the splash is
	 * handed back through holder because the method returns the intent.
	 */
	private Intent startSplash(SplashActivity[] holder) {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(splash);
		Intent[] next = new Intent[1];
		assertTrue(Idle.until(() -> (next[0] = shadow.getNextStartedActivity()) != null, 20000));
		holder[0] = splash;
		return next[0];
	}

	@Test
	public void storesFetchedConfigAndOpensLogin() throws Exception {
		// The body "a&b\n" is stored as "a&b" without the newline, and its parts become the keys a
		// and b.
		TestServer server = new TestServer().serve("/config.txt", "a&b\n");
		try {
			SplashActivity[] splash = new SplashActivity[1];
			Intent next = startSplash(splash);
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
			assertTrue(splash[0].isFinishing());
			assertEquals("a&b", PrefsUtil.getString(splash[0], "config"));
			assertArrayEquals(new String[] { "a", "b" }, ((MyApp) splash[0].getApplication()).extraKeys);
		} finally {
			server.stop();
		}
	}

	@Test
	public void withoutServerUsesWhiteListAndStillOpensLogin() {
		SplashActivity[] splash = new SplashActivity[1];
		// No server is started, so the fetch fails and the keys must equal the bundled white_list.
		Intent next = startSplash(splash);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		String[] whiteList = splash[0].getResources().getStringArray(R.array.white_list);
		assertEquals(Arrays.asList(whiteList), Arrays.asList(((MyApp) splash[0].getApplication()).extraKeys));
	}
}
