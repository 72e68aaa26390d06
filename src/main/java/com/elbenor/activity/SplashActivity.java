/*
 * Splash screen that fetches a config text on a background thread, turns it into the app's
 * extraKeys list, then opens the login screen and finishes itself. Push registration starts here
 * only when the settingNotification preference is true, and back presses do nothing.
 */
package com.elbenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.qxkj.zwd.R;
import com.tencent.android.tpush.XGPushManager;
import com.elbenor.app.MyApp;
import com.elbenor.device.PrefsUtil;
import com.elbenor.device.TextFetcher;

public class SplashActivity extends BaseActivity implements Handler.Callback{

	private Activity activity;
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_splash);
		handler = new Handler(this);
		new Thread(new ConfigFetchTask()).start();
		if(PrefsUtil.getBoolean(getApplicationContext(), "settingNotification")){
			XGPushManager.registerPush(getApplicationContext());
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void openLogin(){
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
	
	@Override
	public void onBackPressed() {
	};

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 28:
			openLogin();
			break;
		}
		return true;
	}


	public class ConfigFetchTask  implements Runnable{

		@Override
		public void run() {
			String str;
			// try to fetch the config up to three times
			for(int i=0;i<3;i++){
				// A success stores the trimmed text and leaves the loop; any exception waits one
				// second before the next try.
				try {
					str = new TextFetcher().fetchText(activity.getString(R.string.config_url));
					PrefsUtil.putValue(activity.getApplication(), "config", str.trim());
				} catch (Exception e) {
					e.printStackTrace();
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					continue;
				}
				break;
			}
			// Reads the stored value rather than the fetch result, so if every try fails the last
			// saved config is used. An empty value falls back to the bundled white_list array;
			// otherwise the value is split on '&', so "a&b" gives {"a", "b"}.
			String config = PrefsUtil.getString(activity.getApplication(), "config");
			if(config.equals("")){
				((MyApp)activity.getApplication()).extraKeys = activity.getResources().getStringArray(R.array.white_list);
			}else{
				((MyApp)activity.getApplication()).extraKeys = config.split("&");
			}
			
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Message 28 is handled on the main thread by handleMessage, which calls openLogin
			// after the one-second pause above.
			handler.sendEmptyMessage(28);
		}
	}
	
}
