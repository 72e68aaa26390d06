/*
 * Runs the app's version update as a lazily created singleton: checkUpdate stores the context and
 * current version, then starts a background thread whose result handler either offers an update
 * through showUpdateDialog or reports through notifyResult. startDownload shows a 0–100 progress
 * dialog and starts a download task. That task publishes progress through the shared progress and
 * size-text fields and signals progressHandler, which touches the dialogs on the main thread and
 * installs the APK when the download ends. The cancelled and dialogClosed flags let dialog buttons
 * stop or hide a running download, and every later dialog, toast and install uses the stored
 * context, so checkUpdate must be called first.
 */
package com.elbenor.device;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elbenor.app.AppManager;
import com.elbenor.app.UpdateChecker;
import com.elbenor.update.VersionInfo;
import com.qixiao.widget.CustomDialog;
import com.qxkj.zwd.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * @Title: 版本更新：检查新版本，提示更新，下载并安装
 *
 */
public class UpdateManager {
	public static final String APP_NAME = "zhaiweidian";

	/**
	 * Created on first use by getInstance and kept for the life of the process, so all update
	 * state below is shared across screens.
	 */
	private static UpdateManager instance;

	VersionInfo versionInfo;
	String apkUrl;
	String updateLog;
	boolean forceUpdate;
	/**
	 * Filled by checkUpdate from DeviceInfo.getAppVersion before the check thread starts, so that
	 * thread can read it.
	 */
	int currentVersion;
	/**
	 * Stays null for a start-up check, because only a manual check shows a waiting dialog.
	 */
	ProgressDialog checkDialog;
	/**
	 * Shared by showUpdateDialog and notifyResult; each call replaces it with a new dialog built
	 * from the same layout.
	 */
	CustomDialog updateDialog;
	ProgressDialog progressDialog;
	/**
	 * A percentage that matches the progress dialog's maximum of 100, written off the main thread
	 * and read when message 1 arrives.
	 */
	int progress;
	/**
	 * Shown together with downloadedSizeText as "downloaded/total" in the progress dialog message.
	 */
	String totalSizeText;
	String downloadedSizeText;
	/** Set on the UI thread, read by the download thread between reads. */
	volatile boolean cancelled;
	/** True once the progress dialog is closed; progress is then no longer shown. */
	boolean dialogClosed;
	/**
	 * Kept from the last checkUpdate call; dialogs, toasts and the install intent all use it.
	 */
	Context context;
	String saveDir;
	/**
	 * installApk opens this path and does nothing if no file exists there.
	 */
	String apkPath;
	String tempPath;
	private UpdateChecker.Callback callback;

	/** 下载线程的消息：0 没有SD卡，1 进度，2 下载完成，3 下载失败 */
	final Handler progressHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// After the dialog is closed, progress messages are dropped, but a later message 2
				// still installs the package.
				if (!dialogClosed) {
					progressDialog.setProgress(progress);
					progressDialog.setMessage(downloadedSizeText + "/" + totalSizeText);
				}
				break;
			case 2:
				progressDialog.dismiss();
				// The installer is started before the callback hears onComplete.
				installApk();
				if (callback != null)
					callback.onComplete();
				break;
			case 0:
				progressDialog.dismiss();
				DeviceInfo.showToast(context, "没有找到SD卡", Toast.LENGTH_SHORT);
				break;
			case 3:
				progressDialog.dismiss();
				DeviceInfo.showToast(context, "下载失败", Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	/**
	 * The lock on the class makes two first calls on different threads share a single instance.
	 */
	public static synchronized UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	public void setCallback(UpdateChecker.Callback callback) {
		this.callback = callback;
	}

	/**
	 * Must be called on the UI thread. A manual check shows a waiting dialog and reports
	 * "latest version" or a failure; the start-up check only speaks when there is an update.
	 */
	public void checkUpdate(Context context, boolean manual) {
		this.context = context;
		currentVersion = DeviceInfo.getAppVersion(context);
		// ProgressDialog.show displays the dialog right away, so a manual check shows feedback
		// before the network request starts.
		checkDialog = manual ? ProgressDialog.show(context, null, "正在检查更新...") : null;
		// The network check runs off the UI thread; the handler gets the manual flag so it can
		// decide whether to report "no update" or a failure.
		new UpdateCheckThread(this, new UpdateResultHandler(this, manual)).start();
	}

	/**
	 * Opens the URL from the url_version string resource with 5-second connect and read timeouts;
	 * a slow or unreachable server throws IOException, and the caller owns and must close the
	 * returned stream.
	 */
	InputStream openVersionStream() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(
				context.getString(R.string.url_version)).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		return conn.getInputStream();
	}

	void showUpdateDialog() {
		updateDialog = new CustomDialog(context, R.style.MyDialog);
		updateDialog.setContentView(R.layout.dialog_update);
		((TextView) updateDialog.findViewById(R.id.update_log)).setText(updateLog);
		updateDialog.findViewById(R.id.update_confirm).setOnClickListener(
				new UpdateConfirmListener(this, updateDialog));
		updateDialog.findViewById(R.id.update_cancel).setOnClickListener(
				new UpdateCancelListener(this, updateDialog));
		// A forced update makes the dialog non-cancelable, so the back key cannot close it and the
		// user must press one of its buttons.
		if (forceUpdate)
			updateDialog.setCancelable(false);
		updateDialog.show();
	}

	/** 0 已经是最新版本，1 检查更新失败 */
	void notifyResult(int result) {
		// Reuses the update layout: the log text shows the result, the confirm button is
		// relabelled, and the cancel button is hidden.
		updateDialog = new CustomDialog(context, R.style.MyDialog);
		updateDialog.setContentView(R.layout.dialog_update);
		((TextView) updateDialog.findViewById(R.id.update_log))
				.setText(result == 0 ? "已经是最新版本" : "检查更新失败");
		((TextView) updateDialog.findViewById(R.id.update_confirm)).setText("确定");
		updateDialog.findViewById(R.id.update_confirm).setOnClickListener(
				new DismissClickListener(this));
		updateDialog.findViewById(R.id.update_cancel).setVisibility(View.GONE);
		updateDialog.show();
		// The callback hears onComplete as soon as the dialog is shown, not when the user
		// dismisses it.
		if (callback != null)
			callback.onComplete();
	}

	void startDownload() {
		// Both flags are reset so a cancel or close from an earlier download cannot stop or hide
		// this one.
		cancelled = false;
		dialogClosed = false;
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.setMessage("正在下载...");
		progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "后台下载",
				new DialogConfirmListener(this));
		// A cancel button is added only when the update is optional, so a forced download can only
		// run on or continue in the background.
		if (!forceUpdate) {
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The download thread checks this volatile flag between reads and
							// stops.
							cancelled = true;
							if (callback != null)
								callback.onCancel();
						}
					});
		}
		progressDialog.setOnCancelListener(new DialogCancelListener(this));
		progressDialog.show();
		// The download runs on its own thread and reports only through progressHandler.
		new Thread(new DownloadProgressTask(this)).start();
	}

	/** 以后再说：安装包在后台下载好，下次更新时直接安装；强制更新时退出程序 */
	void cancelUpdate() {
		// When the update is forced, declining it exits the app and the callback is not told.
		if (forceUpdate) {
			AppManager.getInstance().exitApp(context);
			return;
		}
		new ApkDownloadThread(this).start();
		if (callback != null)
			callback.onCancel();
	}

	/**
	 * The package is opened as a file URI with the APK MIME type; FLAG_ACTIVITY_NEW_TASK is needed
	 * because the stored context may not be an Activity.
	 */
	void installApk() {
		File apkFile = new File(apkPath);
		if (!apkFile.exists())
			return;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
