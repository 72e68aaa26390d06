package com.elbenor.device;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * @Title: 处理系统存储上文件的保存及下载
 *
 */
public class FileSaver {

	

	private String saveDir;
	private int bufferSize;

	public FileSaver() {
		bufferSize = 4096;
		// Ends with "/" so sub-directory names can be appended directly.
		saveDir = Environment.getExternalStorageDirectory() + "/";
	}

	/**
	 * mkdirs creates the missing parents too; its result is ignored, so the returned directory may
	 * not exist.
	 */
	public File createDir(String dirName) {
		File saveDirFile = new File(saveDir + dirName);
		saveDirFile.mkdirs();
		return saveDirFile;
	}

	/**
	 * Returns null on any failure, including a failed close; a file left part-written by a failed
	 * read or write is deleted. The input stream is left open for the caller.
	 */
	public File saveStream(String saveSubDir, String fileName, InputStream stream) {
			
			OutputStream ot = null;
			File file = null;
			try {
			
				createDir(saveSubDir);
				file = new File(saveDir + saveSubDir,fileName);
				file = uniqueFile(file);
				ot = new FileOutputStream(file);
				byte[] buffer = new byte[bufferSize];
				int i = 0;
				while ((i = stream.read(buffer)) > 0) {
					ot.write(buffer, 0, i);
				}
				ot.flush();
			} catch (Exception e) {
				e.printStackTrace();
				if (file != null)
					file.delete(); // 不留下不完整的文件
				return null;
			} finally {
				try {
					if (ot != null)
						ot.close();
				} catch (IOException e) {
					e.printStackTrace();
					file = null;
				}
			}
		return file;	
	}

	/**
	 * Finds a free name, e.g. a.jpg taken gives a(1).jpg, then a(2).jpg. After a(100).jpg it stops
	 * checking and returns that name whether or not it exists.
	 */
	public File uniqueFile(File file) {
		
		if(file==null)
			return null;

		String fileName = file.getName();
		int dot = fileName.lastIndexOf(".");
		// fileType keeps its dot, and is empty for a name without one
		String fileType = dot < 0 ? "" : fileName.substring(dot);
		String baseName = dot < 0 ? fileName : fileName.substring(0, dot);

		if (baseName == null || fileType == null)
			return null;


		int appendVal = 1;
		File sf = new File(file.getParent(), baseName + fileType);
		while (sf.exists() && appendVal <= 100) {
			sf = new File(file.getParent(), baseName + "(" + appendVal + ")"
					+ fileType);
			appendVal++;
		}

		return sf;
	}

	/**
	 * Returns null without external storage or when the URL has no file name. Connection errors
	 * propagate as IOException.
	 */
	public File downloadFile(String fileDir, String fileUrl) throws IOException {

		boolean flag = DeviceInfo.isSdCardAvailable();

		if (!flag) {
			return null;
		}


		URL ourl = new URL(fileUrl);

		HttpURLConnection conn = (HttpURLConnection) ourl.openConnection();

		String fileName = getFileName(fileUrl);

		if (fileName == null)
			return null;

	
		return saveStream(fileDir, fileName, conn.getInputStream());

	}

	public String getFileName(String fileUrl) {
		if(fileUrl ==null || fileUrl.lastIndexOf("/") <=0)
			return null;
		return fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
	}

}
