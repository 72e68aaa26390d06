/*
 * Tests sharing from a page's JS bridge. Percent-encoded arguments are decoded before they reach
 * ShareParams, and WeChat shares are refused with a toast until d.supportedApi is raised. Each
 * platform puts the page data into its own set of fields, copy puts the decoded URL on the
 * clipboard, and listener results are shown as toasts. The static helpers open, js, toast and
 * shared are also used by PushTest and WechatTest.
 */
package com.elbenor.fragment;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.ShareSDK;
import com.elbenor.activity.DetailActivity;
import com.elbenor.app.AppManager;
import com.elbenor.fragment.WebViewFragment.JsBridge;
import com.qxkj.zwd.R;
import com.tencent.b.b.h.d;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Each test sets this, and clip() reads the clipboard through its activity.
	 */
	WebViewFragment page;

	static WebViewFragment open(Class<? extends FragmentActivity> c, Intent i) {
		FragmentActivity a = Robolectric.buildActivity(c, i).setup().get();
		// The cast fails if fragment_container holds anything but a WebViewFragment.
		return (WebViewFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	static JsBridge js(WebViewFragment page) {
		// The page registers its bridge under the JavaScript name "android".
		return (JsBridge) shadowOf(page.webView).getJavascriptInterface("android");
	}

	static String toast() {
		// Runs posted work, such as shares and toasts, before the latest toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		return getTextOfLatestToast();
	}

	@After
	public void reset() {
		// The value is static, so it is put back to 0 (WeChat unsupported) after tests raise it to
		// 570425345 or 1.
		d.supportedApi = 0;
		AppManager.getInstance().finishAll(null);
	}

	static void shared(String expected) {
		toast();
		// The first word names the platform: "QQ 0|标|null|P|X|u/w|u/w|宅微店" checks QQ for type 0,
		// title 标, no url, image P, text X, title and site URLs u/w and site 宅微店.
		String name = expected.split(" ")[0];
		// ShareSDK.getPlatform returns one object per name, so this yields the parameters of the
		// last share to that platform.
		ShareParams p = ShareSDK.getPlatform(null, name).getShareParams();
		assertEquals(expected, name + " " + p.getShareType() + "|" + p.getTitle() + "|" + p.getUrl() + "|" + p.getImageUrl()
				+ "|" + p.getText() + "|" + p.getTitleUrl() + "|" + p.getSiteUrl() + "|" + p.getSite());
	}

	String clip() {
		toast();
		// "clipboard" is the value of Context.CLIPBOARD_SERVICE.
		return ((ClipboardManager) page.getActivity().getSystemService("clipboard")).getText().toString();
	}

	@Test
	public void barAndAppShareOpenPanelThatSharesToEachPlatform() {
		JsBridge js = js(page = open(DetailActivity.class, new Intent().putExtra("type", 12)));
		// The web data is percent-encoded: %E6%A0%87 must come out as the title 标 and u%2Fw as
		// u/w.
		js.setShareData_web("%E6%A0%87", "u%2Fw", "P", "X");
		js.setShareData_wx("WT", "u%2Fx", "WP", "WX");
		page.getView().findViewById(R.id.actionbar_menu_right).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		js.appShare();
		toast();
		ShadowDialog panel = shadowOf(ShadowDialog.getLatestDialog());
		panel.clickOn(R.id.share_wechat);
		// A WeChat button is refused while d.supportedApi is still 0.
		assertEquals("请先安装或更新微信", toast());
		d.supportedApi = 570425345;
		int[] buttons = { R.id.share_wechat, R.id.share_moments, R.id.share_weibo, R.id.share_qzone, R.id.share_qq };
		// WeChat entries use the wx data with type 4, and Moments drops the text. Weibo appends
		// the URL to the text (X plus u/w gives Xu/w). QZone and QQ move the URL into titleUrl and
		// siteUrl.
		String[] shares = { "Wechat 4|WT|u/x|WP|WX|null|null|null", "WechatMoments 4|WT|u/x|WP|null|null|null|null",
				"SinaWeibo 0|标|u/w|P|Xu/w|null|null|null", "QZone 0|标|null|P|X|u/w|u/w|宅微店", "QQ 0|标|null|P|X|u/w|u/w|宅微店" };
		for (int i = 0; i < 5; i++) {
			panel.clickOn(buttons[i]);
			shared(shares[i]);
			assertEquals("分享成功", toast());
		}
		panel.clickOn(R.id.share_copy);
		assertEquals("u/w", clip());
	}

	@Test
	public void pageSharesDecodedValuesAndResultsAreToasted() {
		JsBridge js = js(page = open(DetailActivity.class, null));
		js.shareweixin("a", "b", "c", "d");
		assertEquals("请先安装或更新微信", toast());
		d.supportedApi = 570425345;
		js.shareweixin("a%20b", "u%2F1", "p1", "t1");
		shared("Wechat 4|a b|u/1|p1|t1|null|null|null");
		assertEquals("分享成功", toast());
		js.sharepyq("a2", "u2", "p2");
		shared("WechatMoments 4|a2|u2|p2|null|null|null|null");
		js.sharesianwb("a3", "u3", "p3", "t%2B3");
		// t%2B3 decodes to t+3, then the URL u3 is appended.
		shared("SinaWeibo 0|a3|u3|p3|t+3u3|null|null|null");
		js.shareqqzone("a4", "u4", "p4", "t4");
		shared("QZone 0|a4|null|p4|t4|u4|u4|宅微店");
		js.shareqqfriend("a5", "u5", "p5", "t5");
		shared("QQ 0|a5|null|p5|t5|u5|u5|宅微店");
		js.copytxt("c%2Fd");
		assertEquals("c/d", clip());
		// The callbacks are called directly with action 9; an error's message is appended to the
		// toast, giving 分享失败E.
		page.onCancel(null, 9);
		assertEquals("分享取消", toast());
		page.onError(null, 9, new Exception("E"));
		assertEquals("分享失败E", toast());
	}
}
