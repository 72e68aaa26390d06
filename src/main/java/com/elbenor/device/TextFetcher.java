/*
 * Fetches a URL over HTTP and returns its body as one string, with 3-second connect and read
 * timeouts.
 */
package com.elbenor.device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class TextFetcher {
	private URL url = null;

	public String fetchText(String urlStr) throws IOException {
		
		StringBuffer buf = new StringBuffer();
		String str=null;
		BufferedReader reader =null;
		try {
			url = new URL(urlStr);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			reader = new BufferedReader(
					new InputStreamReader(connection.getInputStream()));

			// readLine strips the line breaks, so the lines are joined with no separator; "a\nb"
			// comes back as "ab".
			while ((str = reader.readLine()) != null) {
				buf.append(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is logged and rethrown, and the finally block still closes the reader.
			throw e;
			
		}finally{
			try {
				if(reader!=null)
					reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return buf.toString();
	}
}
