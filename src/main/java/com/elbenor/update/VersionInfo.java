/*
 * Holds the server's version description, read once from a JSON stream by parse and exposed
 * through read-only getters.
 */
package com.elbenor.update;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Title: 服务器上的版本信息
 *
 */
public class VersionInfo {
	private int versionCode;
	private int versionMinCode;
	private String versionName;
	private String downloadUrl;
	private String updateLog;

	/**
	 * Reads the whole stream as UTF-8 JSON and closes it. Bad or incomplete data throws
	 * IOException.
	 */
	public static VersionInfo parse(InputStream is) throws IOException {
		// The body is buffered in full before decoding, so a multi-byte UTF-8 character split
		// across two 1024-byte reads is still decoded correctly.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// The stream is closed even when a read fails, so the caller does not need to close
			// it.
			is.close();
		}
		try {
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			VersionInfo info = new VersionInfo();
			// All five keys are required: any missing or mistyped key throws JSONException, which
			// is rethrown as IOException, so callers handle a single exception type.
			info.versionCode = json.getInt("versionCode");
			info.versionMinCode = json.getInt("versionMinCode");
			info.versionName = json.getString("versionName");
			info.downloadUrl = json.getString("downloadUrl");
			info.updateLog = json.getString("updateLog");
			return info;
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	public int getVersionCode() {
		return versionCode;
	}

	public int getVersionMinCode() {
		return versionMinCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getUpdateLog() {
		return updateLog;
	}
}
