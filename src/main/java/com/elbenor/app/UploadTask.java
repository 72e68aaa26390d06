/*
 * Runs one image upload for a MultiImageUploader: it gets a possibly rotated copy of the source,
 * compresses it when it exceeds MAX_FILE_SIZE, uploads it with the uploader's form name and URL,
 * then deletes the temporary files it made.
 */
package com.elbenor.app;

import java.io.File;

class UploadTask implements Runnable {

	final MultiImageUploader uploader;
	private final File sourceFile;

	UploadTask(MultiImageUploader uploader, File sourceFile) {
		this.uploader = uploader;
		this.sourceFile = sourceFile;
	}

	public void run() {
		// Locks only this task instance, so it serializes repeated run calls on the same task.
		synchronized (this) {

			// 返回有效文件 可能是原始文件 可能是 经过旋转的临时文件
			File tempFile = uploader.rotateImageIfNeeded(sourceFile);
			
			// When the uploader has stopped, nothing is uploaded, but the else branch still
			// removes a rotated temporary copy.
			if (tempFile != null && tempFile.exists() && uploader.isRunning) {

				// A 2,000,000-byte file exceeds 1,048,576 and goes through compression; if
				// compression yields no file, nothing is uploaded.
				if (tempFile.length() > StorageConfig.MAX_FILE_SIZE) {
					
					File compactTempFile = uploader.compressImage(tempFile, 90);
					if (compactTempFile != null && compactTempFile.exists()) {
						uploader.uploadFile(compactTempFile, uploader.formName, uploader.uploadUrl, null);
						compactTempFile.delete();
					}
				} else {
					
					uploader.uploadFile(tempFile, uploader.formName, uploader.uploadUrl, null);
				}
				
				// 删除临时文件
				if ((tempFile.equals(sourceFile) == false)) {
					tempFile.delete();
				}
			} else if (tempFile != null && tempFile.equals(sourceFile) == false) {
				tempFile.delete();
			}
		}
	}
}
