/*
 * Sends one media-scanner broadcast per file so the gallery lists it; the scan runs elsewhere and
 * is not awaited.
 */
package com.elbenor.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 
 * @Title: 把保存的图片加入系统相册
 *
 */
public class ImageGallery {

	/** 通知媒体扫描器扫描这个文件；file 为 null 时什么也不做 */
	public static void insertImage(Context context, File file) {
		if (file == null)
			return;
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
		context.sendBroadcast(intent);
	}
}
