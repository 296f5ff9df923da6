package com.minetia.common.platforms.connected;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.TimeoutException;

/**
 * One blocking HTTP request to a URL. get and post return true when the server answered 2xx; the
 * body is then in getHttpResponse (a failing answer's body too, when it sent one). On failure
 * getE tells why: a TimeoutException when the connection or the answer took longer than the
 * timeout (seconds).
 */
public class GBHttpConnection {
	private final String strUrl;
	private String httpResponse;
	private Exception e;

	public GBHttpConnection(String url) {
		strUrl = url;
	}

	public boolean get(String contentType, int timeout) {
		return request("GET", contentType, null, timeout);
	}

	public boolean post(String contentType, String body, int timeout) {
		return request("POST", contentType, body, timeout);
	}

	public String getHttpResponse() {
		return httpResponse;
	}

	public Exception getE() {
		return e;
	}

	/**
	 * The last result is cleared first, so a reused instance never shows an earlier response or
	 * error.
	 */
	private boolean request(String method, String contentType, String body, int timeout) {
		httpResponse = null;
		e = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(strUrl).openConnection();
			conn.setRequestMethod(method);
			// Seconds to milliseconds. A timeout of 0 means HttpURLConnection waits without limit.
			conn.setConnectTimeout(timeout * 1000);
			conn.setReadTimeout(timeout * 1000);
			if (contentType != null) {
				conn.setRequestProperty("Content-Type", contentType);
			}
			if ("POST".equals(method)) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				if (body != null) {
					out.write(body.getBytes("UTF-8"));
				}
				out.flush();
				out.close();
			}
			int code = conn.getResponseCode();
			// For example, 204 / 100 is 2 and succeeds; 304 / 100 is 3 and fails.
			boolean ok = code / 100 == 2;
			// getErrorStream is null when a failing answer has no body, and httpResponse then
			// stays null.
			InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				httpResponse = read(in);
			}
			if (!ok) {
				e = new IOException("HTTP " + code);
			}
			return ok;
		} catch (SocketTimeoutException ex) {
			// Connect and read timeouts both arrive as SocketTimeoutException and are reported as
			// TimeoutException.
			e = new TimeoutException(ex.getMessage());
		} catch (Exception ex) {
			e = ex;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return false;
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
