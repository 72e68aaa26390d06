/*
 * Uploads one image file as an HTTP multipart POST on a new thread, reporting start, progress and
 * a result code to an UploadListener. upload checks the file and starts an UploadTask. That task
 * calls rotateImage to apply the EXIF orientation, may call compressImage, and then calls
 * doUpload, which writes the form fields and the file and reads the reply. The volatile running
 * flag is shared with that thread; clearing it ends the loops in doUpload early and silences
 * notifyListener. onResult receives 1 for an HTTP 200 reply, 2 for a missing file and 3 for any
 * other failure. setListener must be called before upload, because upload calls the listener
 * first.
 */
package com.elbenor.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import com.elbenor.app.StorageConfig;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * 
 * @Title: 上传文件
 *
 */
public class ImageUploader {
	/**
	 * The boundary is created once for the class and shared by every upload; it separates the
	 * parts of each multipart body.
	 */
	private static final String boundary = UUID.randomUUID().toString();
	/**
	 * Holds the whole seconds taken by the last upload of any instance; doUpload resets it to 0
	 * when it starts.
	 */
	private static int uploadSeconds = 0;
	private String logTag = "UploadUtil";

	private UploadListener listener;

	private int readTimeout = 5000;
	private int connectTimeout = 5000;
	/**
	 * Marked volatile because the upload thread reads the flag while another thread may clear it
	 * through setRunning.
	 */
	volatile boolean running = true;

	public void setRunning(boolean b) {
		this.running = b;
	}

	public void upload(File file, String fieldName, String url, Map map) {
		// onStart fires before the file check, so a missing file produces onStart and then
		// onResult with code 2.
		listener.onStart();
		if (file == null || !file.exists()){
			notifyListener(2, "文件不存在");
			return;
		}
		// Each call starts its own thread, and all of them share running, so clearing the flag
		// stops every upload of this instance.
		new Thread(new UploadTask(this, file, fieldName, url, map)).start();
	}

	/**
	 * Writes a rotated JPEG copy when the EXIF orientation is 90, 180 or 270 degrees, and returns
	 * originalFile itself for any other orientation. Without external storage it returns null. If
	 * decoding or writing fails, the returned path may hold a file that this call did not write.
	 */
	File rotateImage(File originalFile) {
		File rotatedFile = null;
		if (DeviceInfo.isSdCardAvailable()) {
			File tmpDir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + StorageConfig.TEMP_DIR);

			if (!tmpDir.exists() || !tmpDir.isDirectory()) {
				tmpDir.mkdirs();
			}

			// The temp name keeps the source extension, e.g. photo.jpg becomes oriented_temp.jpg
			// (a name without one is kept whole). The same name is reused on every call.
			if (tmpDir != null
					&& originalFile.getName() != null
					&& originalFile.getName().lastIndexOf(".") < originalFile
							.getName().length()) {
				rotatedFile = new File(tmpDir, "oriented_temp"
						+ originalFile.getName().substring(
								Math.max(originalFile.getName().lastIndexOf("."), 0)));
			}

			Bitmap oriented_bitmap = BitmapFactory.decodeFile(originalFile
					.getAbsolutePath());

			try {

				if (oriented_bitmap != null) {

					ExifInterface exif = new ExifInterface(
							originalFile.getAbsolutePath());
					// An image with no orientation tag reads as ORIENTATION_NORMAL and takes the
					// early return below.
					int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
					Matrix matrix = new Matrix();

					if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
						matrix.postRotate(90);
					} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
						matrix.postRotate(180);
					} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
						matrix.postRotate(270);
					} else {
						return originalFile;
					}
					Log.d("EXIF", "Exif: " + orientation);

					// The matrix rotates the whole bitmap; the filter flag smooths the resampled
					// pixels.
					oriented_bitmap = Bitmap.createBitmap(oriented_bitmap, 0,
							0, oriented_bitmap.getWidth(),
							oriented_bitmap.getHeight(), matrix, true);
					FileOutputStream fos = new FileOutputStream(rotatedFile);

					// The copy is always encoded as JPEG at quality 80, whatever extension the
					// temp name carries.
					oriented_bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
							fos);
					fos.flush();
					fos.close();
					oriented_bitmap.recycle();
				}
			} catch (Exception e) {
				// rotation failures are ignored; the caller checks whether the file exists
			}
		}
		return rotatedFile;
	}

	/**
	 * Only re-encodes as JPEG at the given quality, without resizing, into compact_temp plus the
	 * source extension. Returns null without external storage or when srcFile does not decode.
	 */
	File compressImage(File srcFile, int quality) {
		File compactedFile = null;

		if (DeviceInfo.isSdCardAvailable()) {
			File tmpDir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + StorageConfig.TEMP_DIR);

			if (!tmpDir.exists() || !tmpDir.isDirectory()) {
				tmpDir.mkdirs();
			}

			if (tmpDir != null
					&& srcFile.getName() != null
					&& srcFile.getName().lastIndexOf(".") < srcFile.getName()
							.length()) {
				compactedFile = new File(tmpDir, "compact_temp"
						+ srcFile.getName().substring(
								Math.max(srcFile.getName().lastIndexOf("."), 0)));
			}

			if (compactedFile != null) {

				Bitmap bitmap = BitmapFactory.decodeFile(srcFile
						.getAbsolutePath());
				if (bitmap == null)
					return null;

				try {
					FileOutputStream stream = new FileOutputStream(
							compactedFile.getAbsolutePath());
					if (stream != null) {

						// The bitmap is recycled only when compress reports success.
						if (bitmap.compress(Bitmap.CompressFormat.JPEG,
								quality, stream)) {
							bitmap.recycle();
						}
						try {
							stream.flush();
							stream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

		}
		return compactedFile;
	}

	/**
	 * Runs on the upload thread. The body holds one text part per map entry, then the file part,
	 * then the closing boundary. Clearing running returns at once with no listener call.
	 */
	final void doUpload(File file, String fieldName, String url, Map map) {
		uploadSeconds = 0;
		long startTime = System.currentTimeMillis();

		try {
			URL url1 = new URL(url);
			HttpURLConnection httpurlconnection = (HttpURLConnection) url1
					.openConnection();
			httpurlconnection.setReadTimeout(readTimeout);
			httpurlconnection.setConnectTimeout(connectTimeout);

			httpurlconnection.setDoInput(true);
			httpurlconnection.setDoOutput(true);
			httpurlconnection.setUseCaches(false);

			httpurlconnection.setRequestMethod("POST");

			httpurlconnection.setRequestProperty("Charset", "utf-8");
			httpurlconnection.setRequestProperty("connection", "keep-alive");
			httpurlconnection
					.setRequestProperty("user-agent",
							"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			httpurlconnection.setRequestProperty("Content-Type",
					"multipart/form-data;" + "boundary=" + boundary);

			DataOutputStream outputsteam = new DataOutputStream(
					httpurlconnection.getOutputStream());
			// Keys and values are cast to String. Each field is written as the boundary line, a
			// Content-Disposition header, a blank line and the value.
			if (map != null && map.size() > 0) {
				Iterator iterator = map.keySet().iterator();
				while (iterator.hasNext()) {

					
					if(!running)
						return;
					StringBuffer stringbuffer = new StringBuffer();
					String key = (String) iterator.next();
					String tmpVal = (String) map.get(key);
					
					stringbuffer.append("--").append(boundary).append("\r\n");
					stringbuffer.append(
							"Content-Disposition: form-data; name=\"")
							.append(key).append("\"").append("\r\n")
							.append("\r\n");
					stringbuffer.append(tmpVal).append("\r\n");
					// getBytes uses the platform default charset for field names and values.
					outputsteam.write(stringbuffer.toString().getBytes());
				}

			}

			StringBuffer stringbuffer1 = new StringBuffer();
			stringbuffer1.append("--").append(boundary).append("\r\n");
			// The file part always declares image/pjpeg and uses the file's own name as its
			// filename.
			stringbuffer1
					.append("Content-Disposition:form-data; name=\"" + fieldName
							+ "\"; filename=\"" + file.getName() + "\"\r\n")
					.append("Content-Type:image/pjpeg\r\n").append("\r\n");
			outputsteam.write(stringbuffer1.toString().getBytes());

			FileInputStream in = new FileInputStream(file);

			byte[] buffer = new byte[1024];

			float sentBytes = 0;
			int progress = 0;
			do {
				int i = in.read(buffer);
				if (-1 == i)
					break;
		
				if(!running)
				{
					in.close();
					return;
				}
		
				sentBytes += i;
				outputsteam.write(buffer, 0, i);

				// Percent of file.length() sent so far: for example, 512000 of 1024000 bytes gives
				// 50. Only rising values below 100 are reported, so 100 comes only after the reply
				// has been read.
				int tmpP = (int)( (sentBytes / file.length())*100);
				
				if(tmpP>progress && tmpP<100){
					progress = tmpP;
					listener.onProgress(progress);
				}
				
			} while (true);

			in.close();
			// The CRLF ends the file data, and the boundary followed by -- closes the multipart
			// body.
			outputsteam.write("\r\n".getBytes());
			outputsteam
					.write(("--" + boundary + "--" + "\r\n").getBytes());
			outputsteam.flush();
			// getResponseCode sends the request and blocks until the status line arrives.
			int responseCode = httpurlconnection.getResponseCode();

			uploadSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000);

			if (responseCode == HttpURLConnection.HTTP_OK) {
				// The reply is read as UTF-8, one character at a time, so running can stop the
				// read mid-way.
				InputStreamReader input = new InputStreamReader(httpurlconnection.getInputStream(), "UTF-8");

				StringBuffer response = new StringBuffer();
				int ch;
				do {
					ch = input.read();

					if (-1 == ch)
						break;
					
					if(!running)
						return;
					
					response.append((char) ch);
				} while (true);
				String responseMsg = response.toString();
				listener.onProgress(100);
				notifyListener(1, responseMsg);

			} else {
				Log.e(logTag, "ResponseCode:" + responseCode);
				// Any status other than 200 becomes code 3 with the numeric status in the message.
				notifyListener(3, "error=" + responseCode);
			}
		} catch (MalformedURLException malformedurlexception) {
			notifyListener(3, "error=" + malformedurlexception.getMessage());
			malformedurlexception.printStackTrace();
		} catch (IOException ioexception) {
			notifyListener(3, "error=" + ioexception.getMessage());
			ioexception.printStackTrace();
		}
	}

	/**
	 * While running is false, results are dropped, so a stopped upload never reaches onResult.
	 */
	private void notifyListener(int code, String msg) {
		if(running)
			listener.onResult(code, msg);
	}

	public void setListener(UploadListener uploadlistener) {
		listener = uploadlistener;
	}

	public static interface UploadListener {

		
		public abstract void onStart();
		
		public abstract void onProgress(int progress);

		public abstract void onResult(int code, String msg);

	}

}
