/*
 * Sends one POST with an empty body to the URL, with a 10 s connect timeout and a 30 s read
 * timeout, and returns the whole reply decoded as UTF-8. A status other than 200, or any
 * exception, gives null.
 */
package com.welvotec.yzhd.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 请求
 */
public class HttpClient {
	/** POST 到 url(参数在地址中)，返回应答正文；失败时为 null */
	public static String httpPost(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			// Closing the empty output stream completes the body before the status is requested.
			conn.getOutputStream().close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e("HttpClient", "httpPost " + e);
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
