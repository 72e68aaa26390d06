/*
 * Hosts one web page in a pull-to-refresh WebView and lets the page drive native features: page
 * script calls the JsBridge methods, and the fragment answers by loading "javascript:" URLs back
 * into the same WebView. Bridge calls, share callbacks and upload or download progress mostly
 * become Handler messages keyed by integer codes, which handleMessage runs on the main thread.
 * Picking, photographing and cropping images go through startActivityForResult, and
 * onActivityResult routes each request code either to an upload or to the WebView's pending file
 * callback. Crop size, upload target, share data and the failing URL live in fields that
 * onSaveInstanceState stores and onActivityCreated restores.
 */
package com.elbenor.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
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

import com.common.listener.WebViewClickListener;
import com.qixiao.widget.CustomDialog;
import com.qixiao.widget.DownImagePopupWindow;
import com.qixiaokeji.pulldownrefresh.PullToRefreshWebView;
import com.qxkj.zwd.R;
import com.tencent.android.tpush.XGPushManager;
import com.elbenor.activity.DetailActivity;
import com.elbenor.activity.LoginActivity;
import com.elbenor.activity.MainActivity;
import com.elbenor.activity.SettingActivity;
import com.elbenor.activity.ViewPhotosActivity;
import com.elbenor.app.AppManager;
import com.elbenor.app.MyApp;
import com.elbenor.app.MultiImageUploader;
import com.elbenor.app.StorageConfig;
import com.elbenor.device.DeviceInfo;
import com.elbenor.device.ImageDownloader;
import com.elbenor.device.ImageFormat;
import com.elbenor.device.ImageUploader;
import com.elbenor.device.ParamDecoder;
import com.elbenor.device.PrefsUtil;
import com.elbenor.device.ShareView;
import com.elbenor.webkit.CustomWebChromeClient;
import com.elbenor.webkit.CustomWebViewClient;
import com.elbenor.webkit.DownloadHandler;
import com.elbenor.webkit.MyWebView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint annotation that allows level-11 calls such as WebView.onResume and onPause; the runtime
 * version checks in onResume and onPause still guard those calls.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WebViewFragment extends Fragment implements Handler.Callback,
		PlatformActionListener, CustomWebChromeClient.ChromeListener,
		CustomWebViewClient.PageListener,
		CustomWebViewClient.ErrorListener {

	/**
	 * Called from handleMessage code 9; the bridge's login() always passes result code 7.
	 */
	public interface LoginListener {
		public void onLogin(int resultCode);
	}
	
	/**
	 * Receives the id the page passes to gotomenu, delivered through message 10 on the main
	 * thread.
	 */
	public interface MenuListener {
		public void onMenuSelected(int menu);
	}
	
	/**
	 * Set in onAttach and used as the Context for intents, dialogs, toasts and the local broadcast
	 * receivers.
	 */
	Activity activity;
	/**
	 * Created in onCreate with this fragment as its Callback, so every message lands in
	 * handleMessage on the thread that created the fragment.
	 */
	Handler handler;
	public MyWebView webView;

    private View rootView;
	private PullToRefreshWebView refreshLayout;        //下拉控件

	private String tag = "WebViewFragment";
	private ImageButton leftButton, rightButton;
	private TextView titleView;
	private ImageView titleImage;                       //标题栏图片
	private ProgressBar progressBar;                    //进度条
	private JsBridge jsBridge;
	/**
	 * shareInfo is filled by setShareData_web and shareWXInfo by setShareData_wx; showShareDialog
	 * needs both to be non-null, and both are kept across recreation as serializable maps.
	 */
	private HashMap shareInfo = null;
	private HashMap shareWXInfo = null;

	/**
	 * Set each time createCameraIntent builds a camera intent and read when a pick result comes
	 * back without data; it is saved in the instance state so it survives the fragment being
	 * rebuilt while the camera is in front.
	 */
	private String cameraFilePath;                     //拍照获取的路径
	/**
	 * Held from onShowFileChooser until request 40 or 41 answers it; each answering path calls
	 * onReceiveValue once and then clears the field.
	 */
	private ValueCallback filePathCallback = null;
	/**
	 * Created lazily by prepareCropFile and reused as the crop output for both the upload flow and
	 * the file-input flow.
	 */
	private File cropTempFile = null;                   //截图之后图片文件

	/**
	 * A zero in either cropWidth or cropHeight means no crop step; non-zero values serve as both
	 * the aspect ratio and the output size in startCrop.
	 */
	private int cropWidth = 0;                          //截图图片宽度
	private int cropHeight = 0;
	/**
	 * requestUrl and fileKey must both be set, by selectpic or uploadproductpic, before uploadFile
	 * sends anything.
	 */
	private String requestUrl = null;                   //图片上传接口路径
	
	private String fileKey = null;
	
	/**
	 * Starts as the argument URL and is overwritten by onReceivedError; reloadPage loads it again
	 * to retry.
	 */
	public String failingUrl;                           //访问失败的url
	/**
	 * Set true by a load error and cleared once reloadPage retries with failingUrl.
	 */
	public Boolean disconnected;                        //链接失败标记
	/**
	 * Name of a page function registered through setbackreturn; callBackJs calls it as name() and,
	 * while it is null, finishes all tracked activities instead.
	 */
	public String backCallbackName = null;  
	
	/**
	 * Shared by single uploads (message 34), multi-image uploads (message 50) and multi-image
	 * downloads (message 46); the field holds whichever of these dialogs was opened last.
	 */
	ProgressDialog uploadDialog = null;
	private ProgressDialog locationDialog = null;
	
	private LoginListener loginListener;
	private MenuListener menuListener;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A null bundle means a fresh start, where onCreate and the field defaults already apply;
		// only a recreated fragment reads the saved values back.
		if (savedInstanceState != null) {
			ShareSDK.initSDK(getActivity(), "YOUR_SHARESDK_APP_KEY");
			failingUrl = savedInstanceState.getString("mFailingUrl");
			disconnected = savedInstanceState.getBoolean("mIsDisconnect");
			shareInfo = (HashMap) savedInstanceState.getSerializable("shareInfo");
			shareWXInfo = (HashMap) savedInstanceState.getSerializable("shareWXInfo");
			cropWidth = savedInstanceState.getInt("cropWidth");
			cropHeight = savedInstanceState.getInt("cropHeight");
			requestUrl = savedInstanceState.getString("requestURL");
			fileKey = savedInstanceState.getString("fileKey");
			cameraFilePath = savedInstanceState.getString("mCameraFilePath");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		jsBridge = new JsBridge();
		// Built here on the main thread because the JsBridge methods run on a WebView thread and
		// rely on this handler to move UI work back.
		handler = new Handler(this);
		disconnected = false;
		// Used by formatTime for the pull-to-refresh label, as month-day hour:minute in the
		// default locale.
		dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	}

	//参数保存
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Each key written here must match the key read in onActivityCreated, otherwise the crop,
		// upload and camera state is lost after recreation.
		super.onSaveInstanceState(outState);
		outState.putString("mFailingUrl", failingUrl);
		outState.putBoolean("mIsDisconnect", disconnected);
		outState.putSerializable("shareInfo", shareInfo);
		outState.putSerializable("shareWXInfo", shareWXInfo);
		outState.putInt("cropWidth", cropWidth);
		outState.putInt("cropHeight", cropHeight);
		outState.putString("requestURL", requestUrl);
		outState.putString("fileKey", fileKey);
		outState.putString("mCameraFilePath", cameraFilePath);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// The location receiver is registered only while the field is null; onDetach unregisters
		// it and resets the field, so the next attach registers it again.
		if (lbsReceiver == null) {
            //LBS广播注册
			IntentFilter filter = new IntentFilter("request_location");
			lbsReceiver = new LBSReceiver();
			LocalBroadcastManager.getInstance(activity).registerReceiver(lbsReceiver, filter);
		}
        //微信登录广播
		IntentFilter filter = new IntentFilter("wechat_login");
		// The WeChat login receiver is created and registered on every attach; onDetach
		// unregisters the current one.
		wechatLoginReceiver = new WeChatLoginReceiver();
		LocalBroadcastManager.getInstance(activity).registerReceiver(wechatLoginReceiver, filter);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (lbsReceiver != null && activity != null) {
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(lbsReceiver);
			lbsReceiver = null;
		}
		if (wechatLoginReceiver != null && activity != null) {
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(wechatLoginReceiver);
		}
	}

	@Override
	public void onDestroy() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			if (webView != null) {
				webView.reload();
			}
		}

		// Dialogs still showing are dismissed before the fragment goes away, since a dialog left
		// showing on a finishing activity leaks its window.
		if (uploadDialog != null && uploadDialog.isShowing()) {
			uploadDialog.dismiss();
			uploadDialog = null;
		}
		
		if (downImagePopup != null && downImagePopup.isShowing()) {
			downImagePopup.dismiss();
			downImagePopup = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// WebView.onResume and onPause exist only from API 11, hence the version checks here and
		// in onPause.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (webView != null) {
				webView.onResume();
			}
		}
		// Reapplied on every resume so a changed actionbar_color preference takes effect when the
		// fragment comes back to the foreground.
		updateActionBarStyle();
	}

	/**
	 * Maps the saved actionbar_color preference to a bar color and a button background: 1 gives
	 * the dark pair, 2 the orange bar with the blue button selector, and 0 or any other value
	 * keeps the red default. Buttons are restyled only while visible, so hidden ones keep their
	 * current background.
	 */
	private void updateActionBarStyle() {
		int bgColorId = R.color.red_bg;
		int textBtnBgId = R.drawable.actionbar_bt_bg_selector;
		int type = PrefsUtil.getInt(activity.getApplicationContext(),
				"actionbar_color");
		View bar = rootView.findViewById(R.id.actionbar);
		View left = rootView.findViewById(R.id.actionbar_menu_left);
		View right = rootView.findViewById(R.id.actionbar_menu_right);
		switch (type) {
		case 1:
			bgColorId = R.color.actionbar_bg_dark;
			textBtnBgId = R.drawable.actionbar_bt_bg_dark_selector;
			break;
		case 2:
			bgColorId = R.color.actionbar_bg_orange;
			textBtnBgId = R.drawable.actionbar_bt_bg_blue_selector;
			break;
		case 0:
		default:
			break;
		}
		if (left != null) {
			if (left.getVisibility() == View.VISIBLE) {
				left.setBackgroundResource(textBtnBgId);
			}
		}
		if (right != null) {
			if (right.getVisibility() == View.VISIBLE) {
				right.setBackgroundResource(textBtnBgId);
			}
		}
		if (bar != null) {
			bar.setBackgroundResource(bgColorId);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (webView != null) {
				webView.onPause();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * The view tree and WebView are built only once and kept in rootView, so the loaded page and
	 * its history survive when the fragment's view is torn down and requested again. Before
	 * returning, rootView is detached from any earlier parent, because a View cannot be added to a
	 * second parent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {  
       //页面初始化，填充页面到 framgent
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_foods, null);
            refreshLayout = (PullToRefreshWebView) rootView.findViewById(R.id.pulltorefresh_webview_foods);
            webView = (MyWebView) refreshLayout.getRefreshableView();
            // Exposes JsBridge to page script as the global object android, so the page calls for
            // example android.refresh().
            webView.addJavascriptInterface(jsBridge, "android");

            // The fragment listens to its own clients: page start and finish drive the progress
            // bar and title, and load errors set disconnected and failingUrl.
            CustomWebViewClient webviewClient = new CustomWebViewClient(getActivity());
            webviewClient.setPageListener(this);
            webviewClient.setErrorListener(this);
            webView.setWebViewClient(webviewClient);

            CustomWebChromeClient chromeClient = new CustomWebChromeClient(getActivity());
            chromeClient.setCustomWebChromeClientListener(this);
            webView.setWebChromeClient(chromeClient);

            DownloadHandler downloadHandler = new DownloadHandler(getActivity());
            webView.setDownloadListener(downloadHandler);

            refreshLayout.setOnRefreshListener(new PullRefreshListener(this));
            // The arguments must carry url, type and title; a null url leaves the WebView empty
            // but still records null as failingUrl.
            String url = getArguments().getString("url");
            failingUrl = url;
            if (url != null) {
                webView.loadUrl(url);
            }
            // type picks one of the header layouts in setupActionBar; type 12 also turns
            // pull-to-refresh off.
            int type = getArguments().getInt("type");
            setupActionBar(type);//设置标题样式
            setTitleText(getArguments().getString("title"));

            if (type == 12) {
                refreshLayout.setPullRefreshEnabled(false);
            }

            progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
            setupLongClickListener();
        }

        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

	/**
	 * Null titles are ignored so the current text stays, and nothing happens before setupActionBar
	 * has found titleView.
	 */
	public void setTitleText(String title) {
		if (titleView != null) {
			if (title != null) {
				titleView.setText(title);
			}
		}
	}

	/** 跳转页面逻辑 */
	void openDetail(String url, String title, int type) {
		// Opens the URL in DetailActivity with request code 37; when that activity ends with
		// RESULT_OK, onActivityResult reloads this page and passes RESULT_OK on to its own
		// activity.
		Intent intent = new Intent(activity, DetailActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		startActivityForResult(intent, 37);
	}

	public void setMenuListener(MenuListener listener) {
		menuListener = listener;
	}
	
	/**
	 * Looks up the header views and sets visibility, icons and click handlers by type: 0 shows the
	 * title image and the user icon, 1 a plain title, 2 back with a hidden share button, 12 close
	 * plus share, 13 close only, 14 back plus share. Any other value leaves the layout's defaults.
	 */
	public void setupActionBar(int type) {
		leftButton = (ImageButton) rootView.findViewById(R.id.actionbar_menu_left);
		rightButton = (ImageButton) rootView.findViewById(R.id.actionbar_menu_right);
		titleView = (TextView) rootView.findViewById(R.id.actionbar_title);
		titleImage = (ImageView) rootView.findViewById(R.id.actionbar_img);
		
		rootView.setOnClickListener(new WebViewClickListener(webView));
		
		switch (type) {
		case 0:
			leftButton.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
			titleImage.setVisibility(View.VISIBLE);
			setShowUserIcon(true);
			break;
		case 1:
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			titleImage.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
			break;
		case 2:
			titleView.setVisibility(View.VISIBLE);
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setBackgroundResource(R.drawable.actionbar_bt_bg_selector);
			leftButton.setImageResource(R.drawable.back);
			leftButton.setOnClickListener(new DetailBackClickListener(this));
			rightButton.setVisibility(View.GONE);
			rightButton.setBackgroundResource(R.drawable.actionbar_bt_bg_selector);
			rightButton.setImageResource(R.drawable.share);
			rightButton.setOnClickListener(new DetailShareClickListener(this));
			break;
		case 12:
			titleView.setVisibility(View.VISIBLE);
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setBackgroundResource(R.drawable.actionbar_bt_bg_selector);
			leftButton.setImageResource(R.drawable.close);
			leftButton.setOnClickListener(new ReturnClickListener(this));
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setBackgroundResource(R.drawable.actionbar_bt_bg_selector);
			rightButton.setImageResource(R.drawable.share);
			rightButton.setOnClickListener(new ShareClickListener(this));
			break;
		case 13:
			titleView.setVisibility(View.VISIBLE);
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setBackgroundResource(R.drawable.actionbar_bt_bg_selector);
			leftButton.setImageResource(R.drawable.close);
			leftButton.setOnClickListener(new CloseClickListener(this));
			rightButton.setVisibility(View.GONE);
			break;
		case 14:
			titleView.setVisibility(View.VISIBLE);
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setBackgroundResource(R.drawable.actionbar_bt_bg_selector);
			leftButton.setImageResource(R.drawable.back);
			leftButton.setOnClickListener(new SharingPageBackClickListener(this));
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setBackgroundResource(R.drawable.actionbar_bt_bg_selector);
			rightButton.setImageResource(R.drawable.share);
			rightButton.setOnClickListener(new SharingPageShareClickListener(this));
			break;
		}
	}

	/**
	 * true shows the user icon wired to the account listener; false shows a share icon wired to
	 * the tab share listener. The button is made visible either way.
	 */
	public void setShowUserIcon(boolean showUserIcon) {
		if (rightButton != null) {
			if (showUserIcon) {
				rightButton.setImageResource(R.drawable.user);
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setOnClickListener(new AccountClickListener(this));
			} else {
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setImageResource(R.drawable.share);
				rightButton.setOnClickListener(new TabShareClickListener(this));
			}
		}
	}

	/** 分享按钮调起对话框 */
	public void showShareDialog() {
		// Both the general and the WeChat share data must already have come from the page; until
		// then the user only gets a please-wait toast.
		if (shareInfo != null && shareWXInfo != null) {
			CustomDialog shareDialog = new CustomDialog(activity,R.style.MyDialog);
			ShareView bottomLayout = ShareView.create(activity);
			bottomLayout.setShareData(shareInfo);
			bottomLayout.setWxShareData(shareWXInfo);
			bottomLayout.setCallback(this);
			shareDialog.setContent(bottomLayout);
			shareDialog.show();
		} else {
			DeviceInfo.showToast(activity, "请稍等，正在努力加载", Toast.LENGTH_SHORT);
		}
	}

	public void setLoginListener(LoginListener listener) {
		loginListener = listener;
	}
	
	/** 加载网页调起进度条 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The bar starts at 10 to show some progress at once; onPageProgress ignores values at or
		// below 10 so the bar never falls under this start.
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(10);
	}

	/** 进度发送变化，调整进度条数值 */
	@Override
	public void onPageProgress(WebView view, int newProgress) {
		// For example a report of 5 is skipped and the bar stays at 10, while 60 moves it to 60.
		if (newProgress > 10) {
			progressBar.setProgress(newProgress);
		}
	}
    //跟新下拉刷新页面
	private void updateRefreshTime() {
		String label = formatTime(System.currentTimeMillis());
		refreshLayout.setLastUpdatedLabel(label);
	}
	//时间格式化
	private String formatTime(long time) {
		String timeStr = "";
		// A time of 0 yields an empty label rather than a date at the epoch.
		if (0L != time) {
			timeStr = dateFormat.format(new Date(time));
		}
		return timeStr;
	}
	
	/** 网页或图片加载完毕 */
	@Override
	public void onPageFinished(WebView view, String url) {
		// Ends any running pull-down refresh and stamps the current time as the last update.
		refreshLayout.onPullDownRefreshComplete();
		updateRefreshTime();
		// Only pages outside the app's own domain, other than the error page, put their document
		// title in the header; the app's own pages can set it through the bridge's setTitle. The
		// URL is lower-cased in the English locale so a mixed-case host still matches.
		if (!url.contains("error.html") && !url.toLowerCase(Locale.ENGLISH).contains(activity.getString(R.string.url_domain))) {
			if (titleView != null) {
				titleView.setText(view.getTitle());
			}
		}
		progressBar.setVisibility(View.GONE);
	}

	//微信支付
	public void startWechatPay(String json) {
		// Copies seven payment fields from the JSON text into the pay request by key; missing keys
		// become empty strings through optString, and text that is not valid JSON is only printed,
		// with nothing sent.
		System.out.println(json);
		try {
			JSONObject payInfo = new JSONObject(json);
			System.out.println(payInfo);
			com.tencent.b.b.g.a req = new com.tencent.b.b.g.a();
			req.c = payInfo.optString("appId");
			req.d = payInfo.optString("partnerId");
			req.e = payInfo.optString("prepayId");
			req.f = payInfo.optString("nonceStr");
			req.g = payInfo.optString("timeStamp");
			req.h = payInfo.optString("packageValue");
			req.i = payInfo.optString("sign");
			com.tencent.b.b.h.a api = com.tencent.b.b.h.d.a(activity, MyApp.wxAppId);
			if (api.a()) {
				api.a(req);
			} else {
				// The else branch reports through message 48, which shows obj as a toast on the
				// main thread.
				Message msg = Message.obtain();
				msg.what = 48;
				msg.obj = "微信尚未安装";
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatcher for work that must run on the main thread; what selects the action: platform
	 * shares (3, 4, 5, 6, 25), title (27), login and menu results (9, 10), reload (11), copy (26),
	 * upload state (34, 50), download state (46), location (39), exit (38), share dialog (47) and
	 * toasts (12, 23, 24, 48). Unknown codes are ignored, and true is returned for every message.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 27:
			titleView.setText((String) msg.obj);
			break;
		case 4:
			shareToWeibo((HashMap) msg.obj);
			break;
		case 6:
			shareToWechatMoments((HashMap) msg.obj);
			break;
		case 5:
			shareToWechat((HashMap) msg.obj);
			break;
		case 9:
			if (loginListener != null) {
				loginListener.onLogin(msg.arg1);
			}
			break;
		case 3:
			shareToQzone((HashMap) msg.obj);
			break;
		case 25:
			shareToQq((HashMap) msg.obj);
			break;
		case 11:
			reloadPage();
			break;
		case 10:
			if (menuListener != null) {
				menuListener.onMenuSelected(msg.arg1);
			}
			break;
		case 26:
			ShareView.create(activity).copyText((String) msg.obj);
			break;
		// Single-file upload state travels in arg1: 35 opens a cancelable progress dialog, 36
		// closes it and hands the result to the page, and 42 passes a progress value to the page's
		// picturcloading function.
		case 34:
			if (msg.arg1 == 35) {
				if (activity != null) {
					uploadDialog = ProgressDialog.show(activity, null, "请稍等，正在上传...");
					uploadDialog.setCancelable(true);
					uploadDialog.setCanceledOnTouchOutside(false);
					uploadDialog.setOnCancelListener(new UploadCancelListener(this));
				}
			} else if (msg.arg1 == 36) {
				if (uploadDialog != null) {
					uploadDialog.dismiss();
				}
				// A result starting with "error" tells the page about the failure through
				// previewNewPicture with empty values; any other result is run directly as page
				// script.
				String value = (String) msg.obj;
				if (webView != null && value != null) {
					if (value.startsWith("error")) {
						Toast.makeText(activity, "上传失败了 :(", Toast.LENGTH_SHORT).show();
						webView.loadUrl("javascript:previewNewPicture('',1,0,'','')");
					} else {
						webView.loadUrl("javascript:" + value);
					}
				}
			} else if (msg.arg1 == 42 && webView != null) {
				webView.loadUrl("javascript:picturcloading(" + msg.obj + ")");
			}
			break;
		case 38:
			AppManager.getInstance().finishAll(activity);
			break;
		// obj carries the page's silent flag; when it is false a waiting dialog is shown. A
		// nonzero return from requestLocation is treated as failure and the page gets an empty
		// location at once; otherwise the result arrives later through LBSReceiver.
		case 39: {
			// 请求地址
			boolean needSilent = (Boolean) msg.obj;
			if (!needSilent && activity != null) {
				locationDialog = ProgressDialog.show(activity, null, "请稍等，正在获取当前位置...");
			}
			if (((MyApp) activity.getApplicationContext()).requestLocation() != 0) {
				if (!needSilent) {
					locationDialog.dismiss();
					DeviceInfo.showToast(activity, "请求位置失败", Toast.LENGTH_SHORT);
				}
				webView.loadUrl("javascript:getusrelocation('')");
			}
			break;
		}
		// Multi-image download progress: arg1 43 opens or updates the dialog with the current
		// image index from obj, and 45 closes it and shows obj as a toast when present.
		case 46:
			// 多张图片下载进度
			switch (msg.arg1) {
			case 43:
				if ((uploadDialog == null || !uploadDialog.isShowing()) && activity != null) {
					uploadDialog = ProgressDialog.show(activity, null, "请稍等，正在下载第"+msg.obj+"张图片按返回键取消任务");
					uploadDialog.setOnKeyListener(new DownloadCancelKeyListener(this));
				}
				if (uploadDialog != null && uploadDialog.isShowing()) {
					uploadDialog.setMessage("请稍等，正在下载第 "+msg.obj + " 张图片");
				}
				break;
			case 45:
				if (uploadDialog != null && uploadDialog.isShowing()) {
					uploadDialog.dismiss();
				}
				if (msg.obj != null) {
					DeviceInfo.showToast(activity, msg.obj.toString(), Toast.LENGTH_SHORT);
				}
				break;
			}
			break;
		case 47:
			showShareDialog();
			break;
		case 48:
			Toast.makeText(activity, (String)msg.obj, Toast.LENGTH_SHORT).show();
			break;
		case 50:
			handleUploadMessage(msg);
			break;

		case 12:
			Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
			break;

		case 24:
			Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
			break;

		case 23:// 分享异常
			Toast.makeText(activity, "分享失败"+msg.obj, Toast.LENGTH_SHORT).show();
			break;
		}
		return true;
	}

	/**
	 * Stages of a multi-image upload, chosen by arg1: 65537 opens a dialog the back key can
	 * cancel, 65538 reports one finished image, and 65539 closes and clears the dialog.
	 */
	private void handleUploadMessage(Message msg) {
		switch (msg.arg1) {
		case 65537:
			if ((uploadDialog == null || !uploadDialog.isShowing()) && activity != null) {
				uploadDialog = ProgressDialog.show(activity, null, "开始上传,按返回键可取消任务 ");
				uploadDialog.setOnKeyListener(new UploadCancelKeyListener(this));
			}
			break;
		// arg2 of 1 means obj holds script for the page; any other value sends the empty
		// previewNewPicture call. The dialog then shows done against total, for example 2 / 5.
		case 65538:
			if (msg.arg2 == 1) {
				webView.loadUrl("javascript:"+msg.obj);
			} else {
				webView.loadUrl("javascript:previewNewPicture('',1,0,'','')");
			}
			if (uploadDialog != null && uploadDialog.isShowing() && multiUploader != null) {
				uploadDialog.setMessage("请稍等，已经完成 "+multiUploader.getDoneCount()+" / "+multiUploader.getTotalCount());
			}
			break;

		case 65539:
			if (uploadDialog != null && uploadDialog.isShowing()) {
				uploadDialog.dismiss();
				uploadDialog = null;
			}
			break;
		}
	}

    //开始上传
	public void startUpload(int aspectX, int aspectY, String url, String name, int type, int allow_many) {
		// A new MultiImageUploader replaces any earlier one; onActivityResult forwards request 49
		// to whichever uploader is current.
		multiUploader = new MultiImageUploader(this, url, name);
		multiUploader.openChooser(allow_many);
		multiUploader.setCallback(new MultiUploadCallback(this));
	}
	
	/**
	 * Retry order: after a load error the failing URL is loaded again and the flag cleared; on the
	 * error page the WebView goes back, or loads failingUrl when it has no history; otherwise the
	 * current page is simply reloaded.
	 */
	public void reloadPage() {
		if (webView != null) {
			if (disconnected) {
				webView.loadUrl(failingUrl);//加载失败页面
				disconnected = false;
			} else {
				if (webView.getUrl() != null 
						&& webView.getUrl().contains("error.html")) {
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						webView.loadUrl(failingUrl);
					}
				} else {
					webView.reload();
				}
			}
		}
	}
	
	
	private SimpleDateFormat dateFormat;

	/**
	 * Registered in onAttach and nulled in onDetach; the null check in onAttach keeps it from
	 * being registered twice.
	 */
	private LBSReceiver lbsReceiver = null;

	/**
	 * Receives the request_location broadcast with the location as JSON in the json extra. It
	 * closes the waiting dialog only when one is showing, so silent requests get no toast, then
	 * passes the URL-encoded JSON to the page's getusrelocation function.
	 */
	public class LBSReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String value = intent.getStringExtra("json");
			if (locationDialog != null && locationDialog.isShowing()) {
				locationDialog.dismiss();
				locationDialog = null;
				if (value != null) {
					DeviceInfo.showToast(context, "获取当前位置成功", Toast.LENGTH_SHORT);
				} else {
					DeviceInfo.showToast(context, "获取当前位置失败", Toast.LENGTH_SHORT);
				}
			}
			if (webView != null) {
				if (value != null) {
					try {
						value = URLEncoder.encode(value, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// Encoding keeps quotes and other characters in the JSON from breaking the quoted
				// script argument; a null value reaches the page as the text null.
				webView.loadUrl("javascript:getusrelocation('" + value + "')");
			}
		}
	}

	/** 分享至朋友圈 */
	private void shareToWechatMoments(HashMap info) {
		System.out.println("shareToWechatMoment......");
		ShareParams sp = new ShareParams();
		sp.setShareType(4);
		sp.setTitle((String) info.get("title"));
		sp.setUrl((String) info.get("url"));
		sp.setImageUrl((String) info.get("pic"));
		Platform wx = ShareSDK.getPlatform(activity, WechatMoments.NAME);
		wx.setPlatformActionListener(this);
		// The share goes through only when ShareView.isAllowed passes; otherwise nothing is shared
		// and no toast appears. shareToWechat uses the same check.
		if (ShareView.isAllowed(activity, 570425345)) {
			DeviceInfo.showToast(activity, "正在分享到朋友圈", Toast.LENGTH_SHORT);
			wx.share(sp);
		}
	}

	/** 分享至微信 */
	private void shareToWechat(HashMap info) {
		System.out.println("shareToWechat......");
		ShareParams sp = new ShareParams();
		sp.setShareType(4);
		sp.setTitle((String) info.get("title"));
		sp.setUrl((String) info.get("url"));
		sp.setImageUrl((String) info.get("pic"));
		sp.setText((String) info.get("text"));
		Platform wx = ShareSDK.getPlatform(activity, Wechat.NAME);
		wx.setPlatformActionListener(this);
		if (ShareView.isAllowed(activity, 570425345)) {
			DeviceInfo.showToast(activity, "正在分享到微信", Toast.LENGTH_SHORT);
			wx.share(sp);
		}
	}

	/** 分享至新浪微博 */
	private void shareToWeibo(HashMap info) {
		System.out.println("shareweibo......");
		DeviceInfo.showToast(activity, "正在分享到微博", Toast.LENGTH_SHORT);
		ShareParams shareParams = new ShareParams();
		shareParams.setTitle((String) info.get("title"));
		shareParams.setImageUrl((String) info.get("pic"));
		// The link is appended to the text with no separator, in addition to being set as the URL.
		shareParams.setText((String) info.get("text") + info.get("url"));
		shareParams.setUrl((String) info.get("url"));
		Platform weibo = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
		weibo.setPlatformActionListener(this);
		weibo.share(shareParams);
	}

	/** 分享至QQ空间 */
	private void shareToQzone(HashMap info) {
		System.out.println("shareqqzone......");
		DeviceInfo.showToast(activity, "正在分享到QQ空间", Toast.LENGTH_SHORT);
		ShareParams shareParams = new ShareParams();
		shareParams.setTitle((String) info.get("title"));
		// QZone and QQ shares use the page URL for both the title link and the site URL, and the
		// app name as the site.
		shareParams.setTitleUrl((String) info.get("url")); // 标题的超链接
		shareParams.setImageUrl((String) info.get("pic"));
		shareParams.setText((String) info.get("text"));
		shareParams.setSiteUrl((String) info.get("url"));
		shareParams.setSite(activity.getString(R.string.app_name));
		Platform qzone = ShareSDK.getPlatform(activity, QZone.NAME);
		qzone.setPlatformActionListener(this);
		qzone.share(shareParams);
	}

	/** 分享QQ*/
	private void shareToQq(HashMap info) {
		System.out.println("shareqq......");
		DeviceInfo.showToast(activity, "正在分享到QQ好友", Toast.LENGTH_SHORT);
		ShareParams shareParams = new ShareParams();
		shareParams.setTitle((String) info.get("title"));
		shareParams.setTitleUrl((String) info.get("url"));
		shareParams.setImageUrl((String) info.get("pic"));
		shareParams.setText((String) info.get("text"));
		shareParams.setSiteUrl((String) info.get("url"));
		shareParams.setSite(getString(R.string.app_name));
		Platform qq = ShareSDK.getPlatform(activity, QQ.NAME);
		qq.setPlatformActionListener(this);
		qq.share(shareParams);
	}

	/**
	 * The three share callbacks only post messages 24, 12 and 23, so the toasts are shown from
	 * handleMessage; onError passes the exception message along as obj.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		System.out.println("分享取消");
		Message msg = Message.obtain();
		msg.what = 24;
		handler.sendMessage(msg);
	}

	/** 分享成功回调 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		System.out.println("分享成功");
		Message msg = Message.obtain();
		msg.what = 12;
		handler.sendMessage(msg);
	}

	/** 分享失败回调 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		System.out.println("分享失败");
		Message msg = Message.obtain();
		msg.what = 23;
		msg.obj = t.getMessage();
		handler.sendMessage(msg);
	}

	/** 加载网页失败回调 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String url) {
		// Only records the failure; reloadPage later uses disconnected and failingUrl to retry.
		disconnected = true;
		failingUrl = url;//设置失败页面
	}

	/** 调起拍照对话框 */
	@Override
	public void onShowFileChooser(ValueCallback callback, String acceptType) {
		// Stores the WebView's callback for request 40; without an SD card only a toast is shown
		// and no chooser starts.
		filePathCallback = callback;
		if (DeviceInfo.isSdCardAvailable()) {
			startActivityForResult(createPickIntent(), 40);
		} else {
			DeviceInfo.showToast(activity, "没有找到手机的内存卡哦", Toast.LENGTH_SHORT);
		}
	}

	/** 调起拍照界面 */
	private Intent createPickIntent() {
		// With a camera intent available the result is a chooser whose initial option is the
		// camera and whose main target is the gallery pick; without external storage only the
		// gallery pick is returned.
		Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		Intent chooser = pickIntent;
		Intent cameraIntent = createCameraIntent();
		if (cameraIntent != null) {
			chooser = createChooserIntent(cameraIntent);
			chooser.putExtra(Intent.EXTRA_INTENT, pickIntent);
		}
		return chooser;
	}

	/** 调起系统相机 */
	private Intent createCameraIntent() {
		// Each call picks a new timestamped JPEG path under the photo directory, creating the
		// directory when needed, and asks the camera to write there, so cameraFilePath refers to
		// the newest camera intent.
		if (!DeviceInfo.isSdCardAvailable()) {
			return null;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);        
		File cameraDirectory = new File(Environment.getExternalStorageDirectory() + 
				File.separator + StorageConfig.PHOTO_DIR);
		if (!cameraDirectory.exists()) {
			cameraDirectory.mkdirs();
		}
		cameraFilePath = cameraDirectory.getAbsolutePath() + 
				File.separator + System.currentTimeMillis() + ".jpg";
		intent.putExtra("mime_type", "image/jpeg");
		File file = new File(cameraFilePath);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}

	private Intent createChooserIntent(Intent... intents) {
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
		chooser.putExtra(Intent.EXTRA_TITLE, "请选择图片来源");
		return chooser;
	}

	/**
	 * Request codes: 37 detail page, 26 single pick then upload, 29 crop before upload, 40 pick
	 * for the page's file input, 41 crop before answering that input, 49 multi-image chooser.
	 * Fragment.startActivityForResult routes these results here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.d(tag, "onActivityResult " + intent);
		if (requestCode == 37) {
			if (resultCode == Activity.RESULT_OK) {
				handler.sendEmptyMessage(11);
				activity.setResult(Activity.RESULT_OK);
			}
		}
		if (requestCode == 26) {
			File file = null;
			Uri uri = null;
			// A gallery returns the picked image in getData; a camera writing to EXTRA_OUTPUT may
			// return no data, in which case the path saved in cameraFilePath is used.
			if (intent != null && resultCode == Activity.RESULT_OK) {
				uri = intent.getData(); // 直接从返回的intent里获取
			}
			if (uri == null && resultCode == Activity.RESULT_OK) {
				File cameraFile = null;
				if (cameraFilePath != null) {
					cameraFile = new File(cameraFilePath);
				}
				if (cameraFile != null && cameraFile.exists()) { //拍照模式
					uri = Uri.fromFile(cameraFile);
					file = cameraFile;
					// The media scan broadcast makes the new photo visible to other apps that read
					// the media store.
					activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				}
			} else if (uri != null) { // 从选择器里面返回的
				String strPath = null;
				String scheme = uri.getScheme();
				// file URIs give the path directly; other schemes are resolved through the
				// MediaStore DATA column in getFileFromUri.
				if (scheme.equalsIgnoreCase("file")) {
					strPath = uri.getPath();
					file = new File(strPath);
				} else {
					file = getFileFromUri(uri);
				}
			}
			// The flow continues only with a resolved URI, and the file must exist and be a
			// supported image format before it is cropped or uploaded.
			if (uri != null) {
				if (file == null || !file.exists()) {
					DeviceInfo.showToast(activity, "图片不存在哦", Toast.LENGTH_SHORT);
					return;
				}
				if (!ImageFormat.isSupported(file)) {
					DeviceInfo.showToast(activity, "不支持这种文件格式", Toast.LENGTH_SHORT);
					return;
				}
				// Non-zero crop sizes send the image to the crop activity with request 29, whose
				// output is then uploaded; otherwise the file is uploaded as it is.
				if (cropWidth != 0 && cropHeight != 0) {
					startCrop(Uri.fromFile(file), 29);
				} else {
					uploadFile(file);
				}
			}
		} else if (requestCode == 29) {
			if (resultCode == Activity.RESULT_OK) {
				BitmapFactory.Options options = new BitmapFactory.Options();  
				options.inSampleSize = 1;
				// Decoding the crop output checks that the crop activity really wrote an image;
				// the bitmap is only a test and is recycled once the upload has started.
				Bitmap bitmap = BitmapFactory.decodeFile(cropTempFile.getAbsolutePath(), options);
				if (bitmap != null) {
					uploadFile(cropTempFile);
					bitmap.recycle();
				}
			}
		} else if (requestCode == 40) {
			// Without a pending WebView callback there is nothing to answer, so the result is
			// dropped.
			if (filePathCallback == null) {
				return;
			}
			Uri uri = null;
			if (intent != null && resultCode == Activity.RESULT_OK) {
				uri = intent.getData(); // 直接从返回的intent里获取
			}
			if (uri == null && resultCode == Activity.RESULT_OK) {
				File cameraFile = null;
				if (cameraFilePath != null) {
					cameraFile = new File(cameraFilePath);
				}
				if (cameraFile != null && cameraFile.exists()) {    //拍照结果
					uri = Uri.fromFile(cameraFile);
					activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				}
			}
			if (uri != null) {
				String strPath = null;
				// content URIs are mapped to a file path through the DATA column; for any other
				// scheme the URI path is taken as it is.
				if ("content".equalsIgnoreCase(uri.getScheme())) {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						strPath = cursor.getString(0);
					}
					if (cursor != null) {
						cursor.close();
					}
				} else {
					strPath = uri.getPath();
				}
				// Every exit from this branch calls onReceiveValue, with null when nothing usable
				// was picked, and clears the callback; only the crop path defers the answer to
				// request 41.
				if (strPath == null) { // 没有文件路径
					filePathCallback.onReceiveValue(null);
					filePathCallback = null;
					return;
				}
				File file = new File(strPath); // new file
				if (cropWidth == 0 || cropHeight == 0) {
					filePathCallback.onReceiveValue(Uri.fromFile(file));
					filePathCallback = null;
				} else {
					// 截图完成后再回传结果
					startCrop(uri, 41);
				}
			} else {
				filePathCallback.onReceiveValue(null); //return null
				filePathCallback = null;
			}
		} else if (requestCode == 41) {
			if (filePathCallback == null) {
				return;
			}
			Uri uri = null;
			if (resultCode == Activity.RESULT_OK) {
				if (null != filePathCallback) {
					BitmapFactory.Options options = new BitmapFactory.Options();  
					options.inSampleSize = 1;
					// The crop output is handed to the page only if it decodes as a bitmap; a
					// cancelled or failed crop answers null.
					Bitmap bitmap = BitmapFactory.decodeFile(cropTempFile.getAbsolutePath(), options);
					if (bitmap != null) {
						uri = Uri.fromFile(cropTempFile);
					}
					filePathCallback.onReceiveValue(uri);
				}
			} else {
				filePathCallback.onReceiveValue(uri);
			}
			filePathCallback = null;
		} else if (requestCode == 49) {
			if (multiUploader != null) {
				multiUploader.handleChooserResult(requestCode, resultCode, intent);
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	//截图操作 
	private void startCrop(Uri source, int requestCode) {
		// Both the aspect extras and the output size come from cropWidth and cropHeight; for
		// example selectpic(200, 100, ...) asks for a 2:1 crop saved as 200 by 100 pixels into
		// cropTempFile. requestCode tells onActivityResult which flow to resume: 29 uploads, 41
		// answers the file input.
		prepareCropFile();//检测并准备截图文件
		Intent intent = new Intent("com.android.camera.action.CROP"); //剪裁图片的Action    
		intent.setDataAndType(source, "image/*");         //设置要剪裁的图片文件路径  
		intent.putExtra("output", Uri.fromFile(cropTempFile));       //设置输出的路径                                            
		intent.putExtra("crop", true);                   //设置是否可裁剪                
      
		// aspectX aspectY 是宽高的比例                                    
		intent.putExtra("aspectX", cropWidth);              
		intent.putExtra("aspectY", cropHeight);            
  
		// outputX outputY 是裁剪图片宽高                   
		intent.putExtra("outputX", cropWidth);                     
		intent.putExtra("outputY", cropHeight);   
		startActivityForResult(intent, requestCode);
	}

	/** 准备截图文件 */
	private void prepareCropFile() {
		// The temp file is chosen once and then reused, so each crop overwrites crop_temp.jpg;
		// without an SD card the field stays null and only a toast is shown.
		if (cropTempFile == null) {
			if (DeviceInfo.isSdCardAvailable()) {
				String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath()+
							File.separator + StorageConfig.PHOTO_DIR;
				File dirFile = new File(sdDir);
				if(!dirFile.exists()) {
					dirFile.mkdirs();//递归生成文件夹 
				}
				cropTempFile = new File(dirFile, "crop_temp.jpg");
			} else {
				DeviceInfo.showToast(activity, "请插入SD卡", Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Returns null when the query gives no cursor or no row; the cursor is closed before
	 * returning.
	 */
	public File getFileFromUri(Uri uri) {
		Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);   
		if (cursor == null) {
			return null;
		}
		String filePath = cursor.moveToFirst() ? cursor.getString(0) : null;   
		File file = filePath == null ? null : new File(filePath);
		cursor.close();
		return file;                                   
	}

	/**
	 * Kept in a field so the running upload stays referenced after uploadFile returns.
	 */
	ImageUploader imageUploader;

	/** 开始上传文件 */
	public void uploadFile(File file) {
		// For example fileKey "1" sends the file in a form field named picture1; without a key or
		// URL nothing is uploaded.
		if (fileKey == null || requestUrl == null) {
			return;
		}
		imageUploader = new ImageUploader();
		imageUploader.setListener(new FileUploadListener(this));
		imageUploader.upload(file, "picture" + fileKey, requestUrl, null);
	}
	
	/** 返回网页，执行js脚本 */
	public void callBackJs() {
		// A page that registered a function through setbackreturn gets it called; otherwise every
		// activity tracked by AppManager is finished.
		if (webView != null && backCallbackName != null) {
			webView.loadUrl("javascript:" + backCallbackName + "()");
		} else {//退出
			AppManager.getInstance().finishAll(activity);
		}
	}

	private WeChatLoginReceiver wechatLoginReceiver = null;
	/**
	 * Current multi-image upload; handleUploadMessage reads its done and total counts for the
	 * dialog.
	 */
	MultiImageUploader multiUploader = null;

	class JsBridge {
		final WebViewFragment fragment = WebViewFragment.this;

		@JavascriptInterface
		public void shwoSource(String html) {
			System.out.println("src : "+html);
		}

		@JavascriptInterface	//登陆
		public void login() {
			Message msg = Message.obtain();
			msg.what = 9;
			msg.arg1 = 7;
			handler.sendMessage(msg);
		}

		@JavascriptInterface	//注销
		public void logout() {
			// When notifications are enabled, push is registered again under the account "*";
			// cookies are then cleared before the login screen opens.
			if (PrefsUtil.getBoolean(activity.getApplicationContext(), 
					"settingNotification")) {
				XGPushManager.registerPush(activity.getApplicationContext(), "*", new SilentPushRegisterCallback(this));
			}
			clearCookies();
			activity.startActivity(new Intent(activity, LoginActivity.class));
		}

		@JavascriptInterface	//设置标题
		public void setTitle(String title) {
			Message msg = Message.obtain();
			msg.what = 27;
			msg.obj = title;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void openMainWnd() {
			// MainActivity is started first, then every activity tracked by AppManager is
			// finished.
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			AppManager.getInstance().finishAll(activity);
		}
		
		@JavascriptInterface
		public void setmyapp() {
			Intent intent = new Intent(activity, SettingActivity.class);
			activity.startActivity(intent);
		}
		
		@JavascriptInterface	//新页面跳转
		public void newopen(String url, String title, int type) {

			// Page types map to the header layouts of setupActionBar: 1 to 12 (close and share), 2
			// to 13 (close), 3 to 14 (back and share), anything else to 2 (back).
			if (type == 1) {
				openDetail(url, title, 12);
			} else if (type == 2) {
				openDetail(url, title, 13);
			} else if (type == 3) {
				openDetail(url, title, 14);
			} else {
				openDetail(url, title, 2);
			}
		}
		
		@JavascriptInterface
		public void opensecond(String url, String title, int type) {

			// Same mapping as newopen.
			if (type == 1) {
				openDetail(url, title, 12);
			} else if (type == 2) {
				openDetail(url, title, 13);
			} else if (type == 3) {
				openDetail(url, title, 14);
			} else {
				openDetail(url, title, 2);
			}
		}

        @JavascriptInterface    //微信分享
		public void shareweixin(String title, String url, String pic, String content) {
			// Each parameter passes through ParamDecoder; the keys title, url, pic and text are
			// the ones the share methods read back.
			HashMap info = new HashMap();
			info.put("title", ParamDecoder.decode(title));
			info.put("url", ParamDecoder.decode(url));
			info.put("pic", ParamDecoder.decode(pic));
			info.put("text", ParamDecoder.decode(content));
			Message msg = Message.obtain();
			msg.what = 5;
			msg.obj = info;
			handler.sendMessage(msg);
		}


		@JavascriptInterface
		public void sharepyq(String title, String url, String pic) {
			// Moments sharing carries no text, so only title, url and pic are stored.
			HashMap info = new HashMap();
			info.put("title", ParamDecoder.decode(title));
			info.put("url", ParamDecoder.decode(url));
			info.put("pic", ParamDecoder.decode(pic));
			Message msg = Message.obtain();
			msg.what = 6;
			msg.obj = info;
			handler.sendMessage(msg);
		}


		@JavascriptInterface	//新浪微博分享
		public void sharesianwb(String title, String url, String pic, String content) {
			HashMap info = new HashMap();
			info.put("title", ParamDecoder.decode(title));
			info.put("url", ParamDecoder.decode(url));
			info.put("pic", ParamDecoder.decode(pic));
			info.put("text", ParamDecoder.decode(content));
			Message msg = Message.obtain();
			msg.what = 4;
			msg.obj = info;
			handler.sendMessage(msg);
		}

		@JavascriptInterface	//主页菜单点击事件
		public void gotomenu(int id) {
			Message msg = Message.obtain();
			msg.what = 10;
			msg.arg1 = id;
			handler.sendMessage(msg);
		}
		
		@JavascriptInterface
		public void refresh() {
			Message msg = Message.obtain();
			msg.what = 11;
			handler.sendMessage(msg);
		}
		
		@JavascriptInterface    //网页内容分享逻辑
		public void setShareData_web(String title, String url, String pic, String text) {
			// Each call replaces the map, so showShareDialog uses the latest data the page sent;
			// the keys come from ShareView.
			shareInfo = new HashMap();
			shareInfo.put(ShareView.KEY_TITLE, ParamDecoder.decode(title));
			shareInfo.put(ShareView.KEY_URL, ParamDecoder.decode(url));
			shareInfo.put(ShareView.KEY_PIC, ParamDecoder.decode(pic));
			shareInfo.put(ShareView.KEY_TEXT, ParamDecoder.decode(text));
		}
		
		@JavascriptInterface	//微信分享逻辑
		public void setShareData_wx(String title, String url, String pic, String text) {
			shareWXInfo = new HashMap();
			shareWXInfo.put(ShareView.KEY_TITLE, ParamDecoder.decode(title));
			shareWXInfo.put(ShareView.KEY_URL, ParamDecoder.decode(url));
			shareWXInfo.put(ShareView.KEY_PIC, ParamDecoder.decode(pic));
			shareWXInfo.put(ShareView.KEY_TEXT, ParamDecoder.decode(text));
		}
		
		@JavascriptInterface    //QQ空间内容分享
		public void shareqqzone(String title, String url, String pic, String content) {
			HashMap info = new HashMap();
			info.put("title", ParamDecoder.decode(title));
			info.put("url", ParamDecoder.decode(url));
			info.put("pic", ParamDecoder.decode(pic));
			info.put("text",ParamDecoder.decode(content));
			Message msg = Message.obtain();
			msg.what = 3;
			msg.obj = info;
			handler.sendMessage(msg);
		}
		
		@JavascriptInterface    //QQ分享
		public void shareqqfriend(String title, String url, String pic, String content) {
			HashMap info = new HashMap();
			info.put("title", ParamDecoder.decode(title));
			info.put("url", ParamDecoder.decode(url));
			info.put("pic", ParamDecoder.decode(pic));
			info.put("text", ParamDecoder.decode(content));
			Message msg = Message.obtain();
			msg.what = 25;
			msg.obj = info;
			handler.sendMessage(msg);
		}	
		
		@JavascriptInterface	//复制
		public void copytxt(String url) {
			Message msg = Message.obtain();
			msg.what = 26;
			msg.obj = ParamDecoder.decode(url);
			handler.sendMessage(msg);
		}
		
		@JavascriptInterface	//查看大图
		public void openpic(String currUrl, String allUrl) {
			// Both URL strings go to the viewer unchanged, without ParamDecoder.
			Intent intent = new Intent(activity, ViewPhotosActivity.class);
			intent.putExtra("currUrl", currUrl);
			intent.putExtra("allUrl", allUrl);
			activity.startActivity(intent);
		}
		
		@JavascriptInterface	//选择图片，单张
		public void selectpic(int aspectX, int aspectY, String url, String fileKey) {
			// The crop size, upload URL and form key are stored in fields because the pick result
			// arrives later, in onActivityResult request 26.
			cropWidth = aspectX;
			cropHeight = aspectY;
			requestUrl = url;
			WebViewFragment.this.fileKey = fileKey;
			startActivityForResult(createPickIntent(), 26);
		}
		
		@JavascriptInterface	//选择多张
		public void selectpic(int aspectX, int aspectY, String url, String fileKey,
					int type, int allow_many) {
			// The form name is built the same way as in uploadFile: picture followed by fileKey.
			startUpload(aspectX, aspectY, url, "picture"+fileKey, type, allow_many);
		}
		
		@JavascriptInterface
		public void refreshPrePage() {
			// Marks this screen's result as OK, so an opener that started it through openDetail
			// reloads its page when this screen closes.
			activity.setResult(Activity.RESULT_OK);
		}
		
		@JavascriptInterface	//退出客户端
		public void closeWnd() {
			// Message 38 finishes every activity tracked by AppManager.
			handler.sendEmptyMessage(38);
		}
		
		@JavascriptInterface
		public void pushaccount(String account) {
			if (PrefsUtil.getBoolean(activity.getApplicationContext(), 
					"settingNotification")) {
				XGPushManager.registerPush(activity.getApplicationContext(), account, new PushRegisterLogCallback(this));
			}
		}
		
		@JavascriptInterface	//请求地址
		public void requestLocation(boolean isSilent) {
			// isSilent travels boxed in obj and is unboxed in handleMessage case 39.
			Message msg = Message.obtain();
			msg.what = 39;
			msg.obj = isSilent;
			handler.sendMessage(msg);
		}
		
		@JavascriptInterface	//调用返回脚本
		public void setbackreturn(String callback) {
			backCallbackName = callback;
		}
		
		@JavascriptInterface	//上传产品的照片
		public void uploadproductpic(String url, String formName) {
			// Zero sizes turn the crop step off, so the picked image is uploaded as it is under
			// formName.
			cropWidth = 0;
			cropHeight = 0;
			requestUrl = url;
			fileKey = formName;
			startActivityForResult(createPickIntent(), 26);
		}
		
		@JavascriptInterface
		public void shareMultipleToMoments(String shareText, String urls) {
			// urls is a comma-separated list, e.g. "a.jpg,b.jpg" gives two downloads; items are
			// not trimmed.
			ArrayList<String> multipleUrls = new ArrayList<String>();
			String[] lists = urls.split(",");
			for (String item : lists) {
				multipleUrls.add(item);
			}
			multiShareHelper = new ImageDownloader(Environment.getExternalStorageDirectory().getAbsolutePath()+
                    File.separator + StorageConfig.SHARE_DIR, multipleUrls, new ImageDownloadListener(this, shareText));
			// Images are saved under the share directory on external storage; without an SD card
			// the download is cancelled and message 46 with arg1 45 tells the user.
			if (DeviceInfo.isSdCardAvailable()) {
				multiShareHelper.startDownload();
			} else {
				multiShareHelper.cancel();
				Message msg = Message.obtain();
				msg.what = 46;
				msg.arg1 = 45;
				msg.obj = "没有检测到内存卡";
				handler.sendMessage(msg);
			}
		}
		
		@JavascriptInterface
		public void setPullRefreshEnabled(boolean enabled) {
			refreshLayout.setPullRefreshEnabled(enabled);
		}
		
		@JavascriptInterface
		public void appShare() {
			// Message 47 opens the share dialog on the main thread.
			Message msg = Message.obtain();
			msg.what = 47;
			handler.sendMessage(msg);
		}
		
		@JavascriptInterface	//微信登陆
		public void wx_login() {
			// The request is built and sent only when the check on MyApp.wxApi passes; otherwise
			// message 48 shows a not-installed toast.
			if (MyApp.wxApi.a()) {
				com.tencent.b.b.f.c.a req = new com.tencent.b.b.f.c.a();
				req.c = "snsapi_userinfo";
				req.d = "zhaiweidian";
				MyApp.wxApi.a(req);
			} else {
				Message msg = Message.obtain();
				msg.what = 48;
				msg.obj = "手机尚未安装微信";
				handler.sendMessage(msg);
			}
		}
		
		@JavascriptInterface
		public void appPay(String json) {
			// Calls straight into startWechatPay on the bridge thread; only its not-installed
			// toast goes through the handler.
			startWechatPay(json);
		}
	}
	
	/** 多张图片分享业务 */
	ImageDownloader multiShareHelper = null;
	
	/**
	 * CookieSyncManager.createInstance must run before getInstance, which otherwise throws; sync
	 * then flushes the removal to storage.
	 */
	public void clearCookies() {
		CookieSyncManager.createInstance(activity);
	    CookieManager.getInstance().removeAllCookie();
	    CookieSyncManager.getInstance().sync();
	}
	
	@Override
	public void onHideCustomView() {
	}
	
	/**
	 * Long presses on the WebView go to ImageLongClickListener, which receives this fragment.
	 */
	private void setupLongClickListener() {
		if (webView != null) {
			webView.setOnLongClickListener(new ImageLongClickListener(this));
		}
	}
	
	DownImagePopupWindow downImagePopup = null;
	
	/**
	 * The popup's click listener is bound to this image URL; the popup is kept in downImagePopup
	 * so onDestroy can dismiss it.
	 */
	void showImagePopup(String url) {
		downImagePopup = new DownImagePopupWindow(activity, new SavePopupClickListener(this, url));
	}
	
	/**
	 * Saving runs on its own ImageSaveThread, off the main thread.
	 */
	void downloadImage(String url) {
		new ImageSaveThread(this, url).start();
	}

	/**
	 * Receives the wechat_login broadcast and hands its json extra, URL-encoded, to the page's
	 * wx_login_params function.
	 */
	public class WeChatLoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String value = intent.getStringExtra("json");
			try {
				// The extra is encoded before it is placed between quotes in the script URL, so
				// its characters cannot break the call.
				value = URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (webView != null) {
				webView.loadUrl("javascript:wx_login_params('" + value + "')");
			}
		}
	}
}
