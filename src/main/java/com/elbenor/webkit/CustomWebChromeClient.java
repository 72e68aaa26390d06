/*
 * Forwards WebView chrome events to an optional ChromeListener. Page progress, file-chooser
 * requests and the hiding of a custom view go to the listener if one was set through
 * setCustomWebChromeClientListener, and are dropped otherwise. Requests for a new window are
 * answered with a fresh WebView that reuses this client. Storage quota requests are granted at
 * twice the size asked for.
 */
package com.elbenor.webkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class CustomWebChromeClient extends WebChromeClient {
	
	/**
	 * Used to build popup WebViews and the video-loading placeholder view.
	 */
	private Context context;
	/**
	 * May stay null, so every forwarding callback checks it before use.
	 */
	private ChromeListener listener;
	
	public CustomWebChromeClient(Context context) {
		this.context = context;
	}
	
	public void setCustomWebChromeClientListener(ChromeListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onProgressChanged(WebView v, int newProgress) {
		super.onProgressChanged(v, newProgress);
		if (listener != null) {
			listener.onPageProgress(v, newProgress);
		}
	}
	
	@Override  
	@SuppressLint("SetJavaScriptEnabled")
    public boolean onCreateWindow(WebView view, boolean isDialog,  
            boolean isUserGesture, Message resultMsg) {  
        // Builds the popup on the stored context and hands it back through the WebViewTransport
        // carried in resultMsg, then sends the message; returning true reports that a window was
        // created. Setting this same client on the child sends its progress and nested popups to
        // the same listener.
        WebView webView = new WebView(context);  
        webView.getSettings().setJavaScriptEnabled(true);  
        webView.setWebChromeClient(this); 
        webView.getSettings().setLoadsImagesAutomatically(true);
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;  
        transport.setWebView(webView);  
        resultMsg.sendToTarget();
        return true;  
    } 
	
    public void openFileChooser(ValueCallback valueCallback, String acceptType) {    
        if (listener != null) {
        	listener.onShowFileChooser(valueCallback, acceptType);
        }
    }  
  
    public void openFileChooser(ValueCallback valueCallback) {  
        this.openFileChooser(valueCallback, "");  
    }  
  
    public void openFileChooser(ValueCallback valueCallback,  
            String acceptType, String capture) {  
        this.openFileChooser(valueCallback, acceptType);  
    }  
    
    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {  
       // Doubles the estimate, e.g. an estimatedSize of 3 MB yields a 6 MB quota; currentQuota and
       // totalUsedQuota are ignored.
       quotaUpdater.updateQuota(estimatedSize * 2);  
    }  
  
    @Override 
    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {  
       // Same doubling for the app cache: spaceNeeded of 1 MB grants 2 MB.
       quotaUpdater.updateQuota(spaceNeeded * 2);  
    }
    
    @Override
    public View getVideoLoadingProgressView() {
    	// An empty full-size FrameLayout, so nothing visible is drawn while video loads.
    	FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

	
	
	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		 System.out.println("onShowCustomView...");
		 // Unlike onHideCustomView, no listener is notified here; only the superclass handles the
		 // view.
		 super.onShowCustomView(view, callback);
	}
	
	@Override
	public void onHideCustomView() {
		// Only the listener reacts; the superclass method is not called.
		if (listener != null) {
			listener.onHideCustomView();
		}
	}

	public interface ChromeListener {
		void onShowFileChooser(ValueCallback valueCallback, String acceptType);
		void onPageProgress(WebView view, int progress);
		void onHideCustomView();
	}
	
}
