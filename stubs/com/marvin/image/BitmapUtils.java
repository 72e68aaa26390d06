// Stand-in for the marvin image library: JPEG detection and decode sample size.
package com.marvin.image;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import android.graphics.BitmapFactory;

public class BitmapUtils {

	/** true when the file starts with the JPEG marker FF D8 FF */
	public static boolean isJpeg(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return in.read() == 0xFF && in.read() == 0xD8 && in.read() == 0xFF;
		} catch (IOException e) {
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** power of two that brings the larger side of the decoded bounds to maxSide or below */
	public static int calculateInSampleSize(BitmapFactory.Options options, int maxSide) {
		int larger = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		while (larger > (long) maxSide * sampleSize) {
			sampleSize *= 2;
		}
		return sampleSize;
	}
}
