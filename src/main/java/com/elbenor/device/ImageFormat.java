/*
 * Decides from the file name alone whether an image type is accepted; the file contents are never
 * read.
 */
package com.elbenor.device;

import java.io.File;
import java.util.Locale;

/**
 * 
 * @Title: 支持上传的图片格式
 *
 */
public class ImageFormat {
	private static final String[] EXTENSIONS = { "jpg", "jpeg", "png", "gif", "bmp", "webp" };

	/** 按扩展名判断，不区分大小写 */
	public static boolean isSupported(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0)
			return false;
		// Example: "IMG.JPG" gives "jpg" and passes, while a name ending in a dot gives an empty
		// extension and fails.
		String ext = name.substring(dot + 1).toLowerCase(Locale.US);
		for (String item : EXTENSIONS) {
			if (item.equals(ext))
				return true;
		}
		return false;
	}
}
