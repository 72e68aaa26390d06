/*
 * Decides how each URL in an Activity's WebView is served or opened. shouldInterceptRequest
 * answers URLs rejected by WebAccessChecker with a blank body and serves three known files from
 * assets. shouldOverrideUrlLoading hands tel, mqqwpa, four app-scheme prefixes and intent URLs to
 * other apps via Intents, and loads every other URL itself. The intentHandled flag links
 * consecutive shouldOverrideUrlLoading calls, so that one plain URL following an app handoff is
 * skipped. Page start, finish and error events go to optional listeners.
 */
package com.elbenor.webkit;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.a.a.e;
import com.elbenor.device.WebAccessChecker;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;

public class CustomWebViewClient extends WebViewClient {

	/**
	 * Set when a taobao/tmall or intent link was handed to an app: the next plain URL in
	 * shouldOverrideUrlLoading is then not loaded, and the flag is cleared.
	 */
	private boolean intentHandled = false;
	private Activity activity;
	/**
	 * Built in the constructor from the activity and consulted on every intercepted request.
	 */
	private WebAccessChecker urlFilter = null;
	private e helper = null;
	private PageListener pageListener;
	private ErrorListener errorListener;

	
	public CustomWebViewClient(Activity activity) {
		this.activity = activity;
		urlFilter = new WebAccessChecker(activity);
	}
	
	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}
	
	public void setErrorListener(ErrorListener listener) {
		this.errorListener = listener;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String pUrl) {
		// 不允许访问的地址返回空内容
		if (!urlFilter.isAllowed(pUrl)) {
			// A rejected URL gets a one-space plain-text body, so the page receives an empty
			// resource instead of the network result.
			return new WebResourceResponse("text/plain", "gbk", new ByteArrayInputStream(new String(" ").getBytes()));
		}
		
		WebResourceResponse response = null;
		/* 内置js及图片文件从assets加载
		 */
		
		if (pUrl.endsWith("jquery-1.10.1.min.js")) {
			response = loadAssetResponse("scripts/jquery-1.10.1.min.js", "text/javascript", null);
			// A null here means the asset could not be opened, so control falls through to the
			// normal load below.
			if (response != null) return response;
		}else if(pUrl.endsWith("idangerous.swiper.js")){
			response = loadAssetResponse("scripts/idangerous.swiper.js", "text/javascript", null);
			if (response != null) return response;
		}else if(pUrl.endsWith("pic-login.png")){
			response = loadAssetResponse("images/pic-login.png", "image/png", null);
			if (response != null) return response;
		}
		return super.shouldInterceptRequest(view, pUrl);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private WebResourceResponse loadAssetResponse(String path,
			String mimeType, String encoding) {
		// Returns null when the asset cannot be opened; the opened stream is passed straight into
		// the response.
		WebResourceResponse response = null;
		AssetManager mAssetManager = activity.getAssets();
		try {
			InputStream inputStream = mAssetManager.open(path);
			response = new WebResourceResponse(mimeType, encoding, inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Only prefixes are tested, and in this order, so the first matching branch wins.
		if (url.startsWith("tel")) {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			try {
				activity.startActivity(it);
			} catch (ActivityNotFoundException e) {
				if (activity != null) {
					Toast.makeText(activity, "无法拨号", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (url.startsWith("mqqwpa")) {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			try {
				activity.startActivity(it);
			} catch (ActivityNotFoundException e) {
				if (activity != null) {
					Toast.makeText(activity, "尚未安装QQ哦", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (url.startsWith("itaobao")
				|| url.startsWith("taobao")
				|| url.startsWith("itmall")
				|| url.startsWith("tmall")) {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			// The flag is set before the launch and cleared again if no activity can take the
			// Intent.
			intentHandled = true;
			try {
				activity.startActivity(it);
			} catch (ActivityNotFoundException e) {
				intentHandled = false;
				e.printStackTrace();
			}
		} else if (url.startsWith("intent")) {
			try {
				// Parses an intent: URI, adds the BROWSABLE category and clears the component and
				// selector, so the Intent resolves only against activities accepting browsable
				// links, not a class named in the URL.
				Intent intent = Intent.parseUri(url, 0);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				// setSelector exists only from API 15 on.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					intent.setSelector(null);
				}
				activity.startActivity(intent);
				intentHandled = true;
			} catch (URISyntaxException e) {
				intentHandled = false;
				e.printStackTrace();
			} catch (ActivityNotFoundException e) {
				intentHandled = false;
				e.printStackTrace();
			}
		} else {
			// One plain URL arriving right after a successful app handoff is not loaded. The flag
			// is then reset, so the next URL loads normally.
			if (!intentHandled) {
				view.loadUrl(url);
			}
			intentHandled = false;
		}
		// Always true, so the WebView never loads a URL on its own; plain URLs load only through
		// view.loadUrl above.
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (pageListener != null) {
			pageListener.onPageFinished(view, url);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (pageListener != null) {
			pageListener.onPageStarted(view, url, favicon);
		}
	}

	
	// 网页错误
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Replaces the failing page with the bundled error page; the listener still receives the
		// original error code and URL.
		view.stopLoading();
		view.loadUrl("file:///android_asset/error.html");
		if (errorListener != null) {
			errorListener.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	public interface ErrorListener {
		void onReceivedError(WebView root, int errorCode, String description,
				String failingUrl);
	}

	public interface PageListener {
		void onPageFinished(WebView view, String url);
		void onPageStarted(WebView view, String url, Bitmap favicon);
	}

}
