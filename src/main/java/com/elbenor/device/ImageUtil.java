/*
 * Tests whether a file decodes as an image without allocating its pixels; a file that cannot be
 * decoded leaves outWidth at -1 and fails.
 */
package com.elbenor.device;

import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 
 * @Title: 图片工具
 *
 */
public class ImageUtil {

	/** 只解码图片尺寸，宽高都大于0才是有效图片 */
	public static boolean isValidImage(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		return options.outWidth > 0 && options.outHeight > 0;
	}
}
