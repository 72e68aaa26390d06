/*
 * Walks the app's real start-up path under Robolectric and prints the screens it reaches.
 */
package com.elbenor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elbenor.app.MyApp;
import com.elbenor.fragment.WebViewFragment;
import com.qxkj.zwd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric: the manifest's launcher screen, then each screen it
 * opens until the login screen shows, printing what each one loads. Run it with the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The manifest's launcher intent is the first screen; the loop stops once a screen leaves
		// next[0] null.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() runs create, start, resume and visible, so the screen has loaded its content
			// before it is inspected.
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			System.out.println("screen: " + screen.getSimpleName());
			Intent[] next = new Intent[1];
			// Only the splash screen waits for a following screen, for up to 20 seconds while its
			// worker threads run; it then prints the config URL and the keys it stored.
			if (screen.getSimpleName().equals("SplashActivity")) {
				System.out.println("  loads: " + app.getString(R.string.config_url));
				Idle.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 20000);
				System.out.println("  keys: " + Arrays.toString(((MyApp) app).extraKeys));
			} else {
				// The condition is never true, so the main looper simply runs for the full half
				// second before the page's last loaded URL is read.
				Idle.until(() -> false, 500);
				WebViewFragment page = (WebViewFragment) ((android.support.v4.app.FragmentActivity) activity)
						.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
				System.out.println("  loads: " + shadowOf(page.webView).getLastLoadedUrl());
			}
			// A non-splash screen never sets next[0], so the walk ends after the first screen that
			// follows the splash.
			intent = next[0];
		}
	}
}
