package com.qxkj.zwd.wxapi;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.elbenor.activity.BaseActivity;
import com.elbenor.app.AppManager;
import com.elbenor.app.MyApp;

/**
 * WeChat's entry screen: WeChat opens it with its answer to a request. A sign-in answer goes to the
 * web pages as the in-app "wechat_login" broadcast, its fields (errCode, code, state) as JSON in "json".
 */
public class WXEntryActivity extends BaseActivity implements com.tencent.b.b.h.b {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApp.wxApi.a(getIntent(), this);
		AppManager.getInstance().finishActivity(this);
	}

	@Override
	public void a(com.tencent.b.b.f.c.b answer) {
		JSONObject json = new JSONObject();
		try {
			json.put("errCode", answer.a);
			json.put("code", answer.e);
			json.put("state", answer.f);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("wechat_login").putExtra("json", json.toString()));
	}
}
