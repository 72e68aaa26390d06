/*
 * A share panel inflated from a layout. create() wires its six buttons to onClick. The caller then
 * supplies two content maps, one for the WeChat targets and one for the rest, and a listener for
 * ShareSDK results. Each share button builds ShareParams from its map and hands them to the named
 * ShareSDK platform, while the copy button puts the general map's URL on the clipboard. Both maps
 * must be set before a click, because the handlers read them directly.
 */
package com.elbenor.device;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.elbenor.app.MyApp;
import com.qxkj.zwd.R;

import java.util.HashMap;

/**
 * 
 * @Title: 分享面板：微信好友、朋友圈、微博、QQ空间、QQ好友、复制链接
 *
 */
public class ShareView extends LinearLayout implements View.OnClickListener {
	/**
	 * These keys are used to read both content maps, and each value is cast to String.
	 */
	public static final String KEY_TITLE = "title";
	public static final String KEY_URL = "url";
	public static final String KEY_PIC = "pic";
	public static final String KEY_TEXT = "text";

	private Activity activity;
	/** 网页分享内容 */
	private HashMap shareData;
	/** 微信分享内容 */
	private HashMap wxShareData;
	private PlatformActionListener callback;

	/**
	 * This constructor is needed for inflation from XML; create() is what sets activity and the
	 * click listeners.
	 */
	public ShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static ShareView create(Activity activity) {
		// The root of the layout must be a ShareView for this cast to succeed.
		ShareView view = (ShareView) LayoutInflater.from(activity).inflate(R.layout.view_share, null);
		view.activity = activity;
		view.findViewById(R.id.share_wechat).setOnClickListener(view);
		view.findViewById(R.id.share_moments).setOnClickListener(view);
		view.findViewById(R.id.share_weibo).setOnClickListener(view);
		view.findViewById(R.id.share_qzone).setOnClickListener(view);
		view.findViewById(R.id.share_qq).setOnClickListener(view);
		view.findViewById(R.id.share_copy).setOnClickListener(view);
		return view;
	}

	public void setShareData(HashMap data) {
		shareData = data;
	}

	public void setWxShareData(HashMap data) {
		wxShareData = data;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/** 微信已安装且支持的接口版本不低于 level */
	public static boolean isAllowed(Activity activity, int level) {
		if (MyApp.wxApi.a() && MyApp.wxApi.b() >= level)
			return true;
		// On failure the toast is shown here, so the callers simply return.
		DeviceInfo.showToast(activity, "请先安装或更新微信", Toast.LENGTH_SHORT);
		return false;
	}

	public void copyText(String text) {
		// Uses the older android.text.ClipboardManager, which holds plain text.
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
		DeviceInfo.showToast(activity, "已复制", Toast.LENGTH_SHORT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_wechat:
			shareToWechat(Wechat.NAME, true);
			break;
		case R.id.share_moments:
			shareToWechat(WechatMoments.NAME, false);
			break;
		case R.id.share_weibo:
			shareToWeibo();
			break;
		case R.id.share_qzone:
			shareToQq(QZone.NAME);
			break;
		case R.id.share_qq:
			shareToQq(QQ.NAME);
			break;
		case R.id.share_copy:
			// The copy button uses the general map's URL, not the WeChat one.
			copyText((String) shareData.get(KEY_URL));
			break;
		}
	}

	/** 微信好友带描述文字，朋友圈不带 */
	private void shareToWechat(String name, boolean withText) {
		// Only the WeChat targets go through isAllowed; Weibo and QQ are not checked.
		if (!isAllowed(activity, 570425345))
			return;
		ShareParams sp = new ShareParams();
		// Share type 4 is passed for both WeChat targets, together with the title, URL and image.
		sp.setShareType(4);
		sp.setTitle((String) wxShareData.get(KEY_TITLE));
		sp.setUrl((String) wxShareData.get(KEY_URL));
		sp.setImageUrl((String) wxShareData.get(KEY_PIC));
		if (withText)
			sp.setText((String) wxShareData.get(KEY_TEXT));
		share(name, sp);
	}

	private void shareToWeibo() {
		ShareParams sp = new ShareParams();
		sp.setTitle((String) shareData.get(KEY_TITLE));
		sp.setImageUrl((String) shareData.get(KEY_PIC));
		// The text and the URL are joined with no separator, so text "Hi" and url "u" give "Hiu".
		sp.setText((String) shareData.get(KEY_TEXT) + (String) shareData.get(KEY_URL));
		sp.setUrl((String) shareData.get(KEY_URL));
		share(SinaWeibo.NAME, sp);
	}

	/** QQ空间和QQ好友的参数相同 */
	private void shareToQq(String name) {
		ShareParams sp = new ShareParams();
		sp.setTitle((String) shareData.get(KEY_TITLE));
		// The URL serves as both the title link and the site link, and the site name is the app
		// name.
		sp.setTitleUrl((String) shareData.get(KEY_URL));
		sp.setImageUrl((String) shareData.get(KEY_PIC));
		sp.setText((String) shareData.get(KEY_TEXT));
		sp.setSiteUrl((String) shareData.get(KEY_URL));
		sp.setSite(activity.getString(R.string.app_name));
		share(name, sp);
	}

	private void share(String name, ShareParams sp) {
		Platform platform = ShareSDK.getPlatform(activity, name);
		// The listener is attached on every share, so each share's result goes to the current
		// callback.
		platform.setPlatformActionListener(callback);
		platform.share(sp);
	}
}
