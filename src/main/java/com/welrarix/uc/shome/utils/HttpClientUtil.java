/*
 * Sends a map of parameters as one UTF-8 URL-encoded form POST and returns the whole reply body as
 * a UTF-8 string. The body is built in full first, so its byte length is known before the
 * connection opens. It is then written and the reply read to the end, and the connection is closed
 * in finally, whether or not anything threw.
 */
package com.welrarix.uc.shome.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP表单提交
 */
public class HttpClientUtil {

	/**
	 * Used for both connect and read, in milliseconds: 15,000 ms each.
	 */
	private static final int TIMEOUT = 15 * 1000;

	/**
	 * 以application/x-www-form-urlencoded（UTF-8）POST参数，返回应答正文。
	 * 连接失败或HTTP错误码时抛出IOException。
	 */
	public static String post(String url, Map<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			// A null value is sent as an empty field, so {a=null} gives "a=".
			form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
		}
		byte[] body = form.toString().getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Streams exactly body.length bytes with that Content-Length instead of buffering the
			// body, so the count must come from the encoded bytes.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
