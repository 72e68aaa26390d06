/*
 * Settings screen with a themed action bar, where every setting row goes to one click handler.
 * That handler toggles push notifications and their stored preference, opens feedback, checks for
 * updates, clears the cache behind a timed progress dialog, or opens the about page, the customize
 * screen or the app's market page. The bar's colors come from the actionbar_color preference.
 */
package com.elbenor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.qxkj.zwd.R;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.fb.k;
import com.elbenor.app.AppManager;
import com.elbenor.app.MyApp;
import com.elbenor.device.DeviceInfo;
import com.elbenor.device.PrefsUtil;
import com.elbenor.device.UpdateManager;

public class SettingActivity extends BaseActivity implements Handler.Callback, View.OnClickListener{
	private Activity activity;
	private ImageButton notificationButton;
	private Handler handler;
	ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this; 
		
		setContentView(R.layout.activity_setting);
		initViews();
		// Created after the views are set up; onClick uses it to post the cache dialog's delayed
		// dismissal.
		handler = new Handler(this);
	}


	@Override
	protected void onResume() {
		// Reapplied on every resume so that a changed actionbar_color preference shows when the
		// user returns to this screen.
		updateActionBar();
		super.onResume();
	}

	/**
	 * Picks colors from the stored theme number: 1 gives the dark bar and dark button selector, 2
	 * gives the orange bar with the blue selector, and any other value, including 0, keeps the red
	 * default.
	 */
	private void updateActionBar(){
		int actionbar_bg = R.color.red_bg;
		int actionbar_bt_bg = R.drawable.actionbar_bt_bg_selector;
		int theme = PrefsUtil.getInt(getApplicationContext(), "actionbar_color");
		View actionbar = this.findViewById(R.id.actionbar);
		View actionbar_menu_left = this.findViewById(R.id.actionbar_menu_left);
		View actionbar_menu_right = this.findViewById(R.id.actionbar_menu_right);
		switch(theme){
		case 1:
			actionbar_bg = R.color.actionbar_bg_dark;
			actionbar_bt_bg = R.drawable.actionbar_bt_bg_dark_selector;
			break;
		case 2:
			actionbar_bg = R.color.actionbar_bg_orange;
			actionbar_bt_bg = R.drawable.actionbar_bt_bg_blue_selector;
			break;
		}
		
		// The side buttons are restyled only when present and visible, while the bar itself is
		// assumed to be present.
		if(actionbar_menu_left!=null && actionbar_menu_left.getVisibility()==View.VISIBLE){
			actionbar_menu_left.setBackgroundResource(actionbar_bt_bg);
		}
		if(actionbar_menu_right!=null && actionbar_menu_right.getVisibility()==View.VISIBLE){
			actionbar_menu_right.setBackgroundResource(actionbar_bt_bg);
		}
		actionbar.setBackgroundResource(actionbar_bg);
	}
	
	private void initViews() {
		// 初始化actionBar
		ImageButton leftMenu = (ImageButton) this
				.findViewById(R.id.actionbar_menu_left);
		leftMenu.setImageResource(R.drawable.back);
		leftMenu.setBackgroundResource(R.drawable.actionbar_bt_bg_selector);
		leftMenu.setOnClickListener(this);

		((TextView) this.findViewById(R.id.actionbar_title)).setText("设置");

		notificationButton = (ImageButton) findViewById(R.id.setting_notification_bt);
		notificationButton.setOnClickListener(this);
		// Selected means notifications are off, so the button state is the inverse of the
		// settingNotification preference.
		if (PrefsUtil.getBoolean(getApplicationContext(), "settingNotification")) {
			notificationButton.setSelected(false);
		} else {
			notificationButton.setSelected(true);
		}
		this.findViewById(R.id.setting_feadback).setOnClickListener(this);
		this.findViewById(R.id.setting_update).setOnClickListener(this);
		this.findViewById(R.id.setting_clear_cache).setOnClickListener(this);
		this.findViewById(R.id.setting_about).setOnClickListener(this);
		this.findViewById(R.id.setting_praise).setOnClickListener(this);
		this.findViewById(R.id.setting_customize).setOnClickListener(this);
		((TextView)this.findViewById(R.id.setting_version)).setText("当前版本:" + DeviceInfo.getVersionName(activity));
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves every message unhandled; this activity only posts a delayed
		// runnable to the handler.
		return false;
	}
	@Override
	public void onClick(View v) {
		boolean wasEnabled;
		switch (v.getId()) {
		case R.id.actionbar_menu_left:
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.setting_notification_bt:
			// Toggles from the stored value, not the button. With the preference true, the button
			// becomes selected, push is unregistered and false is stored; with false, the reverse
			// happens and true is stored.
			if (PrefsUtil.getBoolean(getApplicationContext(), "settingNotification")) {
				wasEnabled = true;
				notificationButton.setSelected(true);
				//关闭推送服务
				XGPushManager.unregisterPush(getApplicationContext());
			} else {
				wasEnabled = false;
				notificationButton.setSelected(false);
				//开启推送服务
				XGPushManager.registerPush(getApplicationContext());
			}
			PrefsUtil.putValue(getApplicationContext(), "settingNotification", Boolean.valueOf(!wasEnabled));
			break;
		case R.id.setting_praise:
			openMarket();
			break;
		case R.id.setting_feadback:
			new k(this).f();
			break;
		case R.id.setting_update:
			UpdateManager.getInstance().checkUpdate(activity, true);
			break;
		// clearCache is called before the dialog is shown; the dialog then stays for a fixed 2000
		// ms and is closed by CacheDialogDismissTask on this activity's handler.
		case R.id.setting_clear_cache:
			((MyApp)this.getApplicationContext()).clearCache();
			progressDialog = ProgressDialog.show(this, null, "请稍等，正在清理...");
			handler.postDelayed(new CacheDialogDismissTask(this), 2000);
			break;
		case R.id.setting_about:
			Intent intent = new Intent(activity, DetailActivity.class);
			// The about page URL is the main base URL followed by the about path, and type 2 is
			// passed to DetailActivity.
			intent.putExtra("url", getString(R.string.url_main)+getString(R.string.url_about));
			intent.putExtra("title", "关于宅微店");
			intent.putExtra("type", 2);
			activity.startActivity(intent);
			break;
		case R.id.setting_customize:
			activity.startActivity(new Intent(SettingActivity.this, CustomizeActivity.class));
			break;
		}
	}
	
	void openMarket(){
		 // Targets this app's own package through the market scheme; if no app handles it,
		 // startActivity throws and a toast is shown instead.
		 Uri uri = Uri.parse("market://details?id="+getPackageName());
		 Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "您的手机没有应用市场呀", Toast.LENGTH_SHORT).show();
		}
	}
	
	
}
