/*
 * Plain HTTP GET of a URL; returns the body text, or null when the request fails.
 */
package net.dravator.base.web;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequestHelper {

	private static HttpRequestHelper httpRequestHelper = new HttpRequestHelper();

	public static HttpRequestHelper getInstance() {
		return httpRequestHelper;
	}

	/**
	 * A status other than 200 gives null just like an exception does, so callers cannot tell a
	 * server error from a timeout or bad URL.
	 */
	public String getSubmitResult(String urlpath) {
		String result = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urlpath).openConnection();
			// Connecting and reading can each wait up to 15 seconds, and Android rejects network
			// calls on the UI thread, so this must run on a worker.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				in.close();
				// The body is decoded as UTF-8 whatever charset the server declares.
				result = out.toString("UTF-8");
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
