package com.torvoto.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP POST of a form body that returns the response body as text; for worker threads.
 */
public class StringRequest {

	/**
	 * Posts params (UTF-8, null as empty) to url and returns the whole response body. Throws on a bad
	 * url, an I/O error or a non-2xx status, so the caller never gets null.
	 */
	public String post(String url, String params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			// Connect and read each time out after 10 seconds, so a worker thread is never held
			// longer than that per step. A slow server throws a SocketTimeoutException.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			byte[] body = (params == null ? "" : params).getBytes("UTF-8");
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			// Only 200 to 299 count as success. Any other status throws, and no body is read.
			if (code < 200 || code > 299) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				// read returns -1 at the end of the stream, which ends the loop.
				for (int n; (n = in.read(b)) > 0; ) {
					buf.write(b, 0, n);
				}
				return buf.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			// disconnect runs on every path, including thrown ones.
			conn.disconnect();
		}
	}
}
