/*
 * Drives one round of picking and uploading images. openChooser starts the image chooser from the
 * fragment, and handleChooserResult takes the returned paths, resets the counters and passes the
 * paths to compressAndUpload. compressAndUpload starts one UploadTask on its own executor for each
 * file that exists. rotateImageIfNeeded, compressImage and uploadFile are package-visible helpers;
 * uploadFile writes a multipart POST and reports each result through reportResult. reportResult
 * counts results under the object lock and calls onFinished once the count equals the number of
 * selected paths. isRunning is shared by all upload threads.
 */
package com.elbenor.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.marvin.image.BitmapUtils;
import com.marvin.imagechooser.ImageChooserActivity;
import com.elbenor.device.DeviceInfo;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lets the user pick images, corrects orientation, shrinks large ones, and posts each as
 * multipart/form-data, reporting through UploadCallback.
 */
public class MultiImageUploader {

	// 边界标识 随机生成，内容中的标识分割线，防止和正文内容重复
	private static final String BOUNDARY = UUID.randomUUID().toString();

	private ExecutorService executor = null;
	/**
	 * Set at construction and cleared by cancel(); the upload loops check it between writes and
	 * reads.
	 */
	volatile boolean isRunning;

	/**
	 * The activity is captured at construction, so a fragment that is not yet attached gives null
	 * here.
	 */
	private Fragment fragment;
	private Activity activity;

	private UploadCallback callback;
	
	private String TAG = "UpLoadMutPic";
	
	/**
	 * These are package-visible; uploadFile itself receives the URL and the form name as
	 * arguments.
	 */
	String uploadUrl;
	String formName;

	/**
	 * The limits are 8000 ms each for connect and for read, applied to every connection in
	 * uploadFile.
	 */
	private int readTimeout = 8 * 1000;

	private int connectTimeout = 8 * 1000;
	
	/**
	 * Both counters are reset when a chooser result arrives and are increased only in
	 * reportResult, under the object lock.
	 */
	private int doneCount = 0;
	private int failCount = 0;
	
	/**
	 * This holds the paths from the last chooser result and stays null until one arrives;
	 * reportResult and getTotalCount read its size.
	 */
	private ArrayList selectedPaths = null;

	public MultiImageUploader(Fragment fragment, String uploadUrl, String formName) {
		this.fragment = fragment;
		this.activity = fragment.getActivity();
		this.uploadUrl = uploadUrl;
		this.formName = formName;
		this.isRunning = true;
	}

	public void setCallback(UploadCallback callback) {
		this.callback = callback;
	}

	/**
	 * count becomes the chooser's maximum selection. The chooser is started through the fragment,
	 * so the result arrives in the fragment's onActivityResult rather than the activity's.
	 */
	public void openChooser(int count) {
		Intent intent = new Intent(activity, ImageChooserActivity.class);
		intent.putExtra(ImageChooserActivity.EXTRA_MAX_COUNT, count);
		fragment.startActivityForResult(intent, 49);
	}

	//获取图片
	public boolean handleChooserResult(int requestCode, int resultCode, Intent intent) {

		// requestCode is not examined, so the caller must pass only results of the chooser request
		// (code 49).
		if (Activity.RESULT_OK == resultCode) {
			ArrayList<String> filePaths = intent.getStringArrayListExtra(ImageChooserActivity.EXTRA_SELECTED_PATHS);
			// Kept so reportResult can compare the number of results with the number selected.
			selectedPaths = filePaths;
			doneCount = 0;
			failCount = 0;
			compressAndUpload(filePaths);
		}
		
		// The method returns true for every result code, and a cancelled pick leaves the previous
		// round's paths and counters unchanged.
		return true;
	}
	
	//并将位图文件压缩上传
	private void compressAndUpload(ArrayList<String> filePaths) {
		// The total reported here counts every selected path, including ones skipped below because
		// the file no longer exists.
		if (callback != null) {
			callback.onTotalCount(filePaths.size());
		}
		for (String path : filePaths) {
			
			final File file = new File(path);
			// Only existence is checked here; a missing path gets no task and no result.
			if (file != null && file.exists()) {
				// Each file gets its own single-thread executor, so files upload in parallel and
				// the field keeps only the last executor.
				executor = Executors.newSingleThreadExecutor();
				executor.execute(new UploadTask(this, file));
				// shutdown lets the queued task finish but accepts no more, so each thread ends
				// after its one upload.
				executor.shutdown();
			}
		}
	}
	
	//调整位图
	File rotateImageIfNeeded(File photoFile) {
		// Returns the original file for non-JPEG or unrotated images and a rotated copy on
		// success. It returns null when storage is not mounted. If an exception occurs after the
		// copy's path is chosen, it still returns that path.
		File ret = null;
		if (DeviceInfo.isSdCardAvailable()) {
			// This is the same temp directory that compressImage writes to, and it is created on
			// demand.
			File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ StorageConfig.TEMP_DIR);
			if (!tempDir.exists() || !tempDir.isDirectory()) {
				tempDir.mkdirs();
			}
			
			if (tempDir != null && photoFile.getName() != null && photoFile.getName().lastIndexOf(".") < photoFile.getName().length()) {
				// The prefix keeps this copy apart from compressImage's output for the same
				// source.
				File rotatedFile = new File(tempDir, "oriented_temp_" + photoFile.getName());
				ret = rotatedFile;
				
				boolean isJpegFormat = BitmapUtils.isJpeg(photoFile.getAbsolutePath());
				try {
					
					if (isJpegFormat) {
						int orientation;
						ExifInterface exifReader = new ExifInterface(photoFile.getAbsolutePath());
						// We only recognize a subset of orientation tag values
						orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

						Matrix matrix = new Matrix();
						// Only the 90, 180 and 270 degree tags cause a rewrite; normal, mirrored
						// and unknown tags return the original file.
						if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
							matrix.postRotate(90);
						} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
							matrix.postRotate(180);
						} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
							matrix.postRotate(270);
						} 
						else {
							return photoFile;
						}

						// Two passes: the first reads only dimensions, and the second decodes with
						// the sample size calculateInSampleSize derives from them and 900.
						BitmapFactory.Options ops = new BitmapFactory.Options();
						ops.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(photoFile.getAbsolutePath(), ops);
						ops.inSampleSize = BitmapUtils.calculateInSampleSize(ops, 900);
						ops.inJustDecodeBounds = false;
						ops.inPurgeable = true;

						Bitmap src = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), ops);

						Log.d("EXIF", "Exif: " + orientation);
						// The final true enables filtering, and a 90 or 270 degree rotation swaps
						// the width and height.
						Bitmap dstBmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

						FileOutputStream fos = new FileOutputStream(rotatedFile);
						// The pixels are now upright, saved as JPEG at quality 80, so later steps
						// need no orientation handling.
						dstBmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
						fos.flush();
						fos.close();

						dstBmp.recycle();
					} else {
						return photoFile;
					}
				} catch (Exception ex) {
					// 忽略，调用方会检查返回的文件是否存在
				}
			}
		}
		return ret;
	}
	
	//压缩图片
	File compressImage(File photoFile, int quality) {
		// Returns null when storage is not mounted; otherwise it returns the temp path whether or
		// not the write succeeded.
		File ret = null;
		if (DeviceInfo.isSdCardAvailable()) {
			File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ StorageConfig.TEMP_DIR);
			if (!tempDir.exists() || !tempDir.isDirectory()) {
				tempDir.mkdirs();
			}
			
			File compactPicFile = null;
			if (tempDir != null && photoFile.getName() != null && photoFile.getName().lastIndexOf(".") < photoFile.getName().length()) {
				compactPicFile = new File(tempDir, "compact_temp_" + photoFile.getName());
			}
			
			if (compactPicFile != null) {
				BitmapFactory.Options ops = new BitmapFactory.Options();
				ops.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(photoFile.getAbsolutePath(), ops);
				// This is the same two-pass decode as in rotateImageIfNeeded, bounded by 900
				// through calculateInSampleSize.
				ops.inSampleSize = BitmapUtils.calculateInSampleSize(ops, 900);
				ops.inJustDecodeBounds = false;
				ops.inPurgeable = true;
				
				Bitmap src = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), ops);
				
				try {
					FileOutputStream fos = new FileOutputStream(compactPicFile.getAbsolutePath());
					if (fos != null) {
						// The output is always JPEG at the caller's quality, so a source named
						// x.png gives compact_temp_x.png holding JPEG data.
						src.compress(Bitmap.CompressFormat.JPEG, quality, fos);
						
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				
			}
			ret = compactPicFile;
		}
		return ret;
	}

	//上传文件
	final void uploadFile(File file, String formname, String urlpath, Map<String, String> paramsMap) {

		long requestTime = System.currentTimeMillis();

		int responseCode = 0;
		// 上传文件
		InputStream is = null;
		DataOutputStream ds = null;
		try {
			URL url = new URL(urlpath);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setReadTimeout(this.readTimeout);
			httpURLConnection.setConnectTimeout(this.connectTimeout);// 设置连接超时时间
			httpURLConnection.setDoInput(true);// 打开输入流，以便从服务器获取数据
			httpURLConnection.setDoOutput(true);// 打开输出流，以便向服务器提交数据
			httpURLConnection.setUseCaches(false);// 不使用缓存
			httpURLConnection.setRequestMethod("POST");// 以Post方式提交表单，默认get方式
			httpURLConnection.setRequestProperty("Charset", "utf-8");
			httpURLConnection.setRequestProperty("connection", "keep-alive");
			httpURLConnection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			// The boundary is one random value per process, shared by every upload, and the
			// separators written below must use the same value.
			httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

			// 创建输入输出流,准备上传数据
			ds = new DataOutputStream(httpURLConnection.getOutputStream());

			// 第一部分：
			// 步骤1:上传参数部分
			if ((paramsMap != null) && (paramsMap.size() > 0)) {
				// Each extra field becomes its own part, written before the file part; getBytes
				// encodes the text with the platform default charset.
				Iterator<String> it = paramsMap.keySet().iterator();
				while (it.hasNext()) {

					// Cancelling returns without calling reportResult, so this file is never
					// counted.
					if (this.isRunning == false) {
						return;
					}

					StringBuffer sb = new StringBuffer();
					String key = it.next();
					String value = paramsMap.get(key);
					sb.append("--").append(BOUNDARY).append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append("\r\n").append("\r\n");
					sb.append(value).append("\r\n");
					ds.write(sb.toString().getBytes());
				}
			}
			// 步骤2:上传文件部分
			StringBuffer sb = new StringBuffer();
			sb.append("--").append(BOUNDARY).append("\r\n");
			// formname and the bare file name go into the header as they are, and the part is
			// labelled image/pjpeg whatever the file holds.
			sb.append("Content-Disposition:form-data; name=\"" + formname + "\"; filename=\"" + file.getName() + "\"\r\n");
			sb.append("Content-Type:image/pjpeg"+ "\r\n");
			sb.append("\r\n");
			ds.write(sb.toString().getBytes());

			is = new FileInputStream(file);
			// The file is copied in 1 KB chunks, and isRunning is checked before each write, so a
			// cancel takes effect within one chunk.
			byte[] buffer = new byte[1024];

			int len = 0;
			float totalReadLenth = 0;

			int lastFilePercent = 0;

			while ((len = is.read(buffer)) != -1) {

				if (this.isRunning == false) {
					is.close();
					return;
				}

				totalReadLenth = totalReadLenth + len;
				ds.write(buffer, 0, len);

				// Example: 512 of 2048 bytes read gives 25; the percentage is only tracked
				// locally.
				float furFile = (totalReadLenth / file.length()) * 100;
				int percentInteger = (int) furFile;
				// The percentage only moves forward and stays below 100, so the last chunk, which
				// gives exactly 100, does not update it.
				if (percentInteger > lastFilePercent && percentInteger < 100) {

					lastFilePercent = percentInteger;
				}
			}
			is.close();

			// 步骤3:请求结束标志
			ds.write("\r\n".getBytes());

			// 步骤4:请求结束标志
			byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();
			ds.write(end_data);
			ds.flush();

			// 可以获取返回来的参数
			responseCode = httpURLConnection.getResponseCode();
			

			long responseTime = System.currentTimeMillis();

			// Only 200 reports result 1 with the body; other codes and exceptions report 3 with
			// "error=...".
			if (responseCode == HttpURLConnection.HTTP_OK) {

				InputStreamReader reader = new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8");

				StringBuffer response = new StringBuffer();
				int ch;
				while ((ch = reader.read()) != -1) {
					// A cancel while reading the answer returns here, like the earlier cancel
					// checks.
					if (this.isRunning == false) {
						return;
					} else {
						// The answer is read as UTF-8 text, one char at a time.
						response.append((char) ch);
					}
				}

				String responseMessage = response.toString();
				
				this.reportResult(1, responseMessage);

			} else {
				
				Log.e(TAG, "ResponseCode:" + responseCode);
				this.reportResult(3, "error=" + responseCode);
			}
		} catch (MalformedURLException e) {
			
			// Both catch blocks report code 3 with the exception message, then close whichever
			// streams had been opened.
			this.reportResult(3, "error=" + e.getMessage());
			e.printStackTrace();

			try {
				if (is != null) {
					is.close();
				}
				if (ds != null) {
					ds.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} catch (IOException e) {
			
			this.reportResult(3, "error=" + e.getMessage());
			e.printStackTrace();

			try {
				if (is != null) {
					is.close();
				}
				if (ds != null) {
					ds.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * The method is synchronized because several upload threads call it, so the callback methods
	 * run on those threads, one at a time.
	 */
	private synchronized void reportResult(int result, String obj) {

		// With no callback set nothing is counted, so doneCount and failCount stay 0.
		if (callback != null) {
			// Counts every reported result, failures included; onFinished fires once this reaches
			// the number of selected paths, so a file that was skipped or cancelled keeps it from
			// firing.
			doneCount++;
			callback.onResult(result, obj);
			
			if (result == 3) {
				failCount++;
			}
			
			// Example: with three paths where two succeed and one fails, the third call sees
			// doneCount 3 and calls onFinished(3, 1).
			if (doneCount == selectedPaths.size()) {
				callback.onFinished(doneCount, failCount);
			}
		}
	}
	
	/**
	 * This only clears the flag; a thread blocked in connect or getResponseCode notices it at its
	 * next check.
	 */
	public void cancel() {
		this.isRunning = false;
	}
	
	public int getDoneCount() {
		return doneCount;
	}
	
	public int getTotalCount() {
		return selectedPaths.size();
	}
	
	/**
	 * Result codes: 1 means success with the response body, and 3 means failure with an
	 * "error=..." message.
	 */
	public interface UploadCallback {
		
		void onTotalCount(int totalCount);
		void onResult(int result, String obj);
		void onFinished(int doneCount, int failCount);
	}

}
