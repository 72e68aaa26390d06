/*
 * Tests WeChat login and payment through the JS bridge. While d.supportedApi is 0, both are
 * refused with toasts and nothing is added to d.sent. Once it is raised, a login request and a
 * payment request built from the JSON fields are sent. The second test feeds answers through
 * WXEntryActivity and checks that each reaches the home page as a javascript: call, while a
 * broadcast sent from outside changes nothing.
 */
package com.elbenor.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.elbenor.activity.LoginActivity;
import com.elbenor.activity.MainActivity;
import com.elbenor.fragment.WebViewFragment.JsBridge;
import com.tencent.b.b.g.a;
import com.qxkj.zwd.R;
import com.qxkj.zwd.wxapi.WXEntryActivity;
import com.tencent.b.b.h.d;

import org.junit.After;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

import static com.elbenor.fragment.ShareTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WechatTest {
	/**
	 * A login page is opened for each test, because JUnit makes a new instance per test.
	 */
	WebViewFragment page = open(LoginActivity.class, null);

	@After
	public void reset() {
		// d.sent is static, so it is emptied so that requests from one test do not show up in the
		// next.
		d.sent.clear();
		new ShareTest().reset();
	}

	@Test
	public void loginAndPayGoToWechatWhenInstalled() {
		JsBridge js = js(page);
		js.wx_login();
		assertEquals("手机尚未安装微信", toast());
		js.appPay("{}");
		assertEquals("微信尚未安装", toast());
		assertTrue(d.sent.isEmpty());
		d.supportedApi = 1;
		js.wx_login();
		js.appPay("{\"appId\":\"w\",\"partnerId\":\"p\",\"prepayId\":\"pp\",\"nonceStr\":\"n\",\"timeStamp\":\"1\","
				+ "\"packageValue\":\"Sign=WXPay\",\"sign\":\"s\"}");
		com.tencent.b.b.f.c.a auth = (com.tencent.b.b.f.c.a) d.sent.get(0);
		assertEquals("snsapi_userinfo zhaiweidian", auth.c + " " + auth.d);
		a pay = (a) d.sent.get(1);
		// The seven fields, joined in order, must equal the JSON values from appId to sign.
		assertEquals("w p pp n 1 Sign=WXPay s", pay.c + " " + pay.d + " " + pay.e + " " + pay.f + " " + pay.g + " " + pay.h + " " + pay.i);
	}

	@Test
	public void signInAnswerFromWechatReachesHomePage() throws Exception {
		d.supportedApi = 1;
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebViewFragment homePage = (WebViewFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_content);
		js(homePage).wx_login();
		// The state of the sent request is echoed back in each answer, as a real reply would carry
		// it.
		String state = ((com.tencent.b.b.f.c.a) d.sent.get(0)).d;
		for (int errCode : new int[] { 0, -2 }) { // signed in, cancelled
			com.tencent.b.b.f.c.b answer = new com.tencent.b.b.f.c.b();
			answer.a = errCode;
			// Only a successful answer (code 0) carries a code; the cancelled answer (-2) has
			// null, which the JSON must give back as null through opt.
			answer.e = errCode == 0 ? "c0de-1" : null;
			answer.f = state;
			Bundle extras = new Bundle();
			answer.a(extras);
			Intent opened = new Intent(home, WXEntryActivity.class).putExtras(extras);
			// WXEntryActivity must finish right after handing the answer on.
			assertTrue(Robolectric.buildActivity(WXEntryActivity.class, opened).setup().get().isFinishing());
			toast();
			String url = shadowOf(homePage.webView).getLastLoadedUrl(), call = "javascript:wx_login_params('";
			assertTrue(url.startsWith(call));
			// The URL is the prefix, the encoded JSON, then "')"; dropping the prefix and the last
			// two characters leaves the JSON to decode.
			JSONObject json = new JSONObject(URLDecoder.decode(url.substring(call.length(), url.length() - 2), "UTF-8"));
			assertEquals(errCode + " " + answer.e + " " + state,
					json.getInt("errCode") + " " + json.opt("code") + " " + json.getString("state"));
		}
		String last = shadowOf(homePage.webView).getLastLoadedUrl();
		home.sendBroadcast(new Intent("wechat_login").putExtra("json", "{\"errCode\":0}")); // as another app could
		toast();
		// An outside "wechat_login" broadcast must leave the last loaded URL unchanged.
		assertEquals(last, shadowOf(homePage.webView).getLastLoadedUrl());
	}
}
