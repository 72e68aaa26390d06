/*
 * Robolectric tests for LoginActivity, plus shared helpers that MainActivityTest also uses: web
 * finds the page's WebView shadow, next reads the next started screen, js calls the page's
 * JavaScript bridge, and checkBack drives the back-to-exit sequence.
 */
package com.elbenor.activity;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import com.elbenor.Idle;
import com.elbenor.app.AppManager;
import com.elbenor.fragment.WebViewFragment;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import static android.os.Process.myPid;
import static com.qxkj.zwd.R.id.fragment_container;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	static ShadowWebView web(FragmentActivity a, int id) {
		// Takes the WebViewFragment in the given container and returns the shadow of its webView
		// field.
		return shadowOf(((WebViewFragment) a.getSupportFragmentManager().findFragmentById(id)).webView);
	}

	public static String next(Activity a) {
		// Consumes the recorded start; if nothing was started, the call fails with an exception
		// rather than returning null.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** The page calls bridge method m; then the main looper runs what it posted. */
	static void js(FragmentActivity a, int id, String m, Object... args) throws Exception {
		// The bridge object is the one the page registered under the name "android".
		Object b = web(a, id).getJavascriptInterface("android");
		// Every public method with the given name is invoked with the same arguments; an overload
		// whose parameters do not fit makes invoke throw.
		for (Method x : b.getClass().getMethods())
			if (x.getName().equals(m)) {
				x.setAccessible(true);
				x.invoke(b, args);
			}
		// With a condition that is already true and no wait, this runs the main looper once, so
		// tasks the bridge posted have run before the next assert.
		Idle.until(() -> true, 0);
	}

	/** Back hints; after the timeout task one press only hints again; the next exits. */
	static void checkBack(Activity a, BooleanSupplier armed) {
		a.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Waits up to 5 seconds for the screen's timer to clear the armed flag.
		assertTrue(Idle.until(() -> !armed.getAsBoolean(), 5000));
		a.onBackPressed();
		// Exactly two toasts with no kill confirms that the expired first press did not count.
		assertTrue(ShadowToast.shownToastCount() == 2 && !ShadowProcess.wasKilled(myPid()));
		a.onBackPressed();
		// The second press in a row kills the process and finishes the screen.
		assertTrue(ShadowProcess.wasKilled(myPid()) && a.isFinishing());
	}

	@After public void reset() {
		// Both flags are static, so they are reset to keep one test's state from leaking into the
		// next.
		LoginActivity.exitArmed = LoginActivity.suppressExitTimer = false;
		AppManager.getInstance().finishAll(null);
	}

	@Test public void openMainWndOpensHomeAndClosesOthers() throws Exception {
		// Another screen is opened first so the test can check that openMainWnd closes it as well.
		Activity other = Robolectric.setupActivity(DetailActivity.class);
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		js(a, fragment_container, "openMainWnd");
		assertEquals(MainActivity.class.getName(), next(a));
		assertTrue(a.isFinishing() && other.isFinishing());
	}

	@Test public void backTwiceExits() {
		checkBack(Robolectric.setupActivity(LoginActivity.class), () -> LoginActivity.exitArmed);
	}
}
