package com.elbenor.fragment;

import android.content.Intent;

import com.elbenor.activity.LoginActivity;
import com.elbenor.fragment.WebViewFragment.JsBridge;
import com.tencent.b.b.g.a;
import com.tencent.b.b.h.d;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import static com.elbenor.fragment.ShareTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WechatTest {
	WebViewFragment page = open(LoginActivity.class, null);

	@After
	public void reset() {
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
		assertEquals("w p pp n 1 Sign=WXPay s", pay.c + " " + pay.d + " " + pay.e + " " + pay.f + " " + pay.g + " " + pay.h + " " + pay.i);
	}

	@Test
	public void loginBroadcastReachesPage() throws Exception {
		String json = "{\"code\":\"c 1\"}";
		page.getActivity().getApplication().sendBroadcast(new Intent("wechat_login").putExtra("json", json));
		toast();
		assertEquals("javascript:wx_login_params('" + URLEncoder.encode(json, "UTF-8") + "')", shadowOf(page.webView).getLastLoadedUrl());
	}
}
