/*
 * Runs on the thread that ImageUploader.upload starts: it orients the image, compresses it to JPEG
 * quality 30 when it exceeds StorageConfig.MAX_FILE_SIZE, uploads the result and then deletes the
 * temporary copies.
 */
package com.elbenor.device;

import com.elbenor.app.StorageConfig;

import java.io.File;
import java.util.Map;

class UploadTask implements Runnable {
	final  ImageUploader uploader;
	private final File file;
	private final String fieldName;
	private final String url;
	private final Map map;

	UploadTask(ImageUploader uploader,File file,String fieldName,String url,Map map){
		this.uploader = uploader;
		this.file = file;
		this.fieldName = fieldName;
		this.url = url;
		this.map = map;
	}
	@Override
	public void run() {
		
		File rotateFile = uploader.rotateImage(file);
		// A missing rotated file or a cleared running flag ends the task without any result.
		if(rotateFile==null || !rotateFile.exists() || !uploader.running)
			return;
		if(rotateFile.length()>StorageConfig.MAX_FILE_SIZE){
			
			File compactedFile = uploader.compressImage(rotateFile, 30);
			if(compactedFile!=null && compactedFile.exists()){
				uploader.doUpload(compactedFile, fieldName, url, map);
				compactedFile.delete();
			}
			
		}else{
			uploader.doUpload(rotateFile, fieldName, url, map);
		}
		
		// For an upright image rotateImage returns the caller's original file, which this check
		// keeps from being deleted.
		if(!rotateFile.equals(file))
			rotateFile.delete();
	}

}
