/*
 * A WebView whose three constructors each run initSettings, so every instance, including one
 * inflated from layout XML, starts with the same setup. JavaScript, popups, DOM storage, the app
 * cache and file access are enabled, while password and form-data saving are off. The user agent
 * is extended with a channel value, the IMEI and the app version read through DeviceInfo.
 */
package com.elbenor.webkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elbenor.device.DeviceInfo;

public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
		initSettings(context);
	}
	
	public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initSettings(context);
	}
	
	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSettings(context);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
    public void initSettings(Context mContext) {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        // The app cache lives in the application-wide cache directory, not one tied to the passed
        // context.
        webSettings.setAppCachePath(mContext.getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAppCacheEnabled(true);
        // Cap of 8 * 1024 * 1024 = 8388608 bytes.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        
        final String CHANNEL = "extendID:" + DeviceInfo.getConfigValue(mContext, "channel");
        final String IMEI = "imei:" + DeviceInfo.getImei(mContext);
        final String VERSION = "app_version:" + DeviceInfo.getAppVersion(mContext);
        // Appends fields in the form
        // "<default>;zwd-android;{extendID:C};{imei:I};{app_version:V};", each wrapped in braces
        // and ending with a semicolon.
        String userAgent = webSettings.getUserAgentString() + ";"
        		+ "zwd-android" + ";"
                + "{" + CHANNEL + "}" + ";"
                + "{" + IMEI + "}" + ";"
                + "{" + VERSION + "}" + ";";
        webSettings.setUserAgentString(userAgent);
        
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
		// Web databases are kept in a private "database" directory obtained from the application
		// context.
		webSettings.setDatabasePath(mContext.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
    }

}
