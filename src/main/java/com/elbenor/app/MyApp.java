/*
 * Sets up process-wide services when the application starts: it counts launches in preferences,
 * builds one Volley request queue shared by two image loaders, creates the static wxApi from
 * wxAppId and configures a Baidu location client. Location results arrive in LocationReceiver,
 * which stores them as JSON in locationJson and broadcasts them locally under the action
 * "request_location" with a "json" extra. Callers ask for a fix through requestLocation, and
 * clearCache empties the app cache directory together with diskCache.
 */
package com.elbenor.app;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.image.cache.BitmapCache;
import com.image.cache.ThumbnailCache;
import com.elbenor.device.PrefsUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApp extends Application {

	private ImageLoader imageLoader;
	private ImageLoader thumbLoader;
	private BitmapCache diskCache;
	
	private RequestQueue requestQueue;
	
	private String tag = "MyApp";
	
	//微信接口
	public static com.tencent.b.b.h.a wxApi;
	public static String wxAppId = "YOUR_WX_APP_ID";
	public static String wxAppSecret = "YOUR_WX_APP_SECRET";
	
	//for location 
	public LocationClient locationClient = null;
    public LocationReceiver locationListener = null;
    public String[] extraKeys;
    
    public JSONObject locationJson = null;
	@Override
	public void onCreate() {
		super.onCreate();
		
		//应用使用次数统计
		int numberOfstarts = PrefsUtil.getInt(getApplicationContext(), "numberOfstarts");
		// The count is pre-incremented before it is stored, so the stored value already includes
		// this launch; a stored 0 becomes 1 and triggers the first-run branch below.
		PrefsUtil.putValue(getApplicationContext(), "numberOfstarts", ++numberOfstarts);
		
		if (numberOfstarts == 1) {
			enableFirstRunNotification();
		}
		
		// Must run before initImageLoaders, which reads this field through getRequestQueue;
		// otherwise both loaders would receive null.
		requestQueue = Volley.newRequestQueue(this);
		initImageLoaders();
		initWxApi();
		
		//初始化 百度地图定位
		locationClient = new LocationClient(getApplicationContext());
		// Applies options to locationClient, so it must follow the constructor call above.
		setupLocationClient();
        locationListener = new LocationReceiver();
        locationClient.b(new LocationReceiver());
        
	}
	
	@Override
	public void onLowMemory() {
		locationClient.e();
		super.onLowMemory();
	}
	
	/**
	 * Builds options in battery-saving mode with coordinate type "bd09ll" and hands them to the
	 * client.
	 */
	private void setupLocationClient() {
		LocationClientOption opt = new LocationClientOption();
		opt.a(LocationClientOption.LocationMode.Battery_Saving);
		opt.a("bd09ll");
		opt.a(true);
		locationClient.a(opt);
	}

	private void initWxApi() {
		wxApi = com.tencent.b.b.h.d.a(this, wxAppId, true);
		wxApi.a(wxAppId);
	}

	private void enableFirstRunNotification() {
		PrefsUtil.putValue(getApplicationContext(), "settingNotification", true);
	}

	private void initImageLoaders() {
		// diskCache is the cache given to imageLoader, so clearCache() clears its images.
		diskCache = new BitmapCache();
		imageLoader = new ImageLoader(getRequestQueue(), diskCache);
		// Thumbnails use their own ThumbnailCache, which clearCache leaves untouched.
		thumbLoader = new ImageLoader(getRequestQueue(), new ThumbnailCache());
	}
	
	public RequestQueue getRequestQueue() {
        return requestQueue;
    }
	
	public ImageLoader getImageLoader() {
		return imageLoader;
	}
	
	/**
	 * 清理手机缓存占用空间的数据，在这里特指 "data/data/数据包名/cache/" 目录内的文件
	 */
	public void clearCache() {
		File cacheDir = getCacheDir();
		if (cacheDir != null) {
			deleteRecursively(cacheDir);
			// diskCache is cleared only when getCacheDir returned a directory.
			if (diskCache != null) {
				diskCache.clear();
			}
		}
	}

	/**
	 * 递归删除目录下的所有文件，目录本身保留
	 * 
	 * @param fileOrDirectory
	 */
	private void deleteRecursively(File fileOrDirectory) {
		// Only plain files are deleted; subdirectories at every depth are walked but left in
		// place.
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				if (child.isDirectory()) {  
	                deleteRecursively(child);  
	            } else {  
	            	child.delete();
	            }
			}
		}
	}
	
	/**
	 * 申请位置
	 */
	public int requestLocation() {
		// Returns -1 when no client exists, 0 after the else branch starts a request, and
		// otherwise the value of locationClient.b().
		if (locationClient != null) {
			if (locationClient.c()) {
				return locationClient.b();
			} else {
				Log.d(tag, "\u83b7\u53d6\u4f4d\u7f6e");
				locationClient.d();
				return 0;
			}
		}
		
		return -1; 
	}
	
	 public class LocationReceiver implements BDLocationListener {

		@Override
		public void a(BDLocation location) {
			
			if (location != null) {
				// The same JSONObject is reused across callbacks, so each put overwrites the
				// previous fix's value under the same key.
				if (locationJson == null) {
					locationJson = new JSONObject();
				}
				
				try {
					locationJson.put("time", location.a());
					locationJson.put("errorCode",location.f());
					locationJson.put("latitude", location.b());
					locationJson.put("longtitude", location.c());
					locationJson.put("radius", location.e());
					locationJson.put("speed", location.d());
					locationJson.put("satellite", location.g());
					locationJson.put("addr", location.h());
				} catch (JSONException e) {
					e.printStackTrace();
					// A failed put discards the whole object, so no partially filled result is
					// logged or broadcast.
					locationJson = null;
				}
			} else {
				locationJson = null;
			}
			
			if (locationJson != null) {
				Log.d(tag, locationJson.toString());
			} else {
				Log.e(tag, "\u6ca1\u6709\u83b7\u53d6\u5230\u4f4d\u7f6e\u4fe1\u606f");
			}
			
			Intent intent = new Intent("request_location");
			// Receivers get a null "json" extra when no location arrived or building the JSON
			// failed.
			intent.putExtra("json", locationJson != null ? locationJson.toString() : null);
			LocalBroadcastManager.getInstance(MyApp.this).sendBroadcast(intent);
			
			locationClient.e();
		}
	}
}
