/*
 * Holds shared storage constants: relative directory paths under one common folder, a shared
 * mutable PendingIntent slot, and the size limit UploadTask uses to decide compression.
 */
package com.elbenor.app;

import android.app.PendingIntent;

import java.io.File;

public class StorageConfig {

	public static final String PHOTO_DIR = "zhaiweidian" + File.separator + "photo";

	public static final String TEMP_DIR = "zhaiweidian" + File.separator + "temp";
	
	public static final String SHARE_DIR = "zhaiweidian" + File.separator + "shareDownload";

	public static final String RES_CACHE_DIR = "zhaiweidian" + File.separator + "resCache";
	
	public static PendingIntent pendingIntent = null;
	
	/**
	 * 1024 * 1024 = 1,048,576 bytes; UploadTask compresses any file longer than this before
	 * uploading.
	 */
	public static long MAX_FILE_SIZE = 1024 * 1024;
	
}
