/*
 * Tests the bridge's requestLocation, which answers the page by loading
 * javascript:getusrelocation(...) with URL-encoded JSON of the app's location. With true, the
 * request shows no toast or dialog. With false, it shows a dialog and toasts success or failure.
 * The page, bridge and toast helpers, and the cleanup, come from ShareTest.
 */
package com.elbenor.fragment;

import android.location.Location;
import android.location.LocationManager;

import com.elbenor.activity.LoginActivity;
import com.elbenor.app.MyApp;
import com.qxkj.zwd.R;
import android.support.v4.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

import static com.elbenor.fragment.ShareTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
	MyApp app = (MyApp) RuntimeEnvironment.getApplication();
	WebViewFragment page = open(LoginActivity.class, null);

	@After
	public void reset() {
		new ShareTest().reset();
	}

	String loaded() {
		return shadowOf(page.webView).getLastLoadedUrl();
	}

	@Test
	public void requestReachesPageAsEncodedJsonOrFailure() throws Exception {
		js(page).requestLocation(true);
		assertNull(toast());
		assertNull(ShadowDialog.getLatestDialog());
		// With no location known, the page receives the string 'null'.
		assertEquals("javascript:getusrelocation('null')", loaded());
		js(page).requestLocation(false);
		assertEquals("获取当前位置失败", toast());
		Location l = new Location("gps");
		l.setLatitude(31.5);
		l.setLongitude(121.25);
		l.setAccuracy(8);
		// A last-known GPS fix is placed in the shadow LocationManager, so the next request
		// succeeds.
		shadowOf((LocationManager) app.getSystemService("location")).setLastKnownLocation("gps", l);
		js(page).requestLocation(false);
		assertEquals("获取当前位置成功", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		JSONObject json = app.locationJson;
		assertEquals("javascript:getusrelocation('" + URLEncoder.encode(json.toString(), "UTF-8") + "')", loaded());
		// errorCode 61, latitude, longtitude, a radius of 8.0 taken from accuracy 8, and a time
		// key are all expected in the JSON.
		assertEquals("61 31.5 121.25 8.0 true", json.getInt("errorCode") + " " + json.getDouble("latitude") + " "
				+ json.getDouble("longtitude") + " " + json.getDouble("radius") + " " + json.has("time"));
		// Removing and re-adding the fragment, then loading about:blank, proves that an answer to
		// a request made after the page returns still reaches the page.
		page.getFragmentManager().beginTransaction().remove(page).commit();
		page.getFragmentManager().executePendingTransactions();
		FragmentActivity screen = (FragmentActivity) page.activity;
		screen.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, page).commit();
		screen.getSupportFragmentManager().executePendingTransactions();
		page.webView.loadUrl("about:blank");
		js(page).requestLocation(true); // answered after the page came back
		toast();
		assertEquals("javascript:getusrelocation('" + URLEncoder.encode(app.locationJson.toString(), "UTF-8") + "')", loaded());
		// With no location client, the request fails with a toast and the page receives an empty
		// string.
		app.locationClient = null;
		js(page).requestLocation(false);
		assertEquals("请求位置失败", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("javascript:getusrelocation('')", loaded());
	}
}
