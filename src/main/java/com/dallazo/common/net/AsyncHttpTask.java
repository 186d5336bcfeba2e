/*
 * Sends an HTTP GET on a background thread, with the data URL-encoded as the query, and reports
 * on the main thread: status 200 gives onSucceed with the body text, any other status onFailed
 * with that status, and an I/O error onFailed with -1.
 */
package com.dallazo.common.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Each call starts a new thread, so calls made close together run in parallel and their callbacks
 * can arrive in any order.
 */
public class AsyncHttpTask {

	/**
	 * asyncHttpGetTask calls both methods on the main thread; on success the data is always the
	 * response body as a String.
	 */
	public interface HttpResponseListener {
		void onSucceed(Object data);

		void onFailed(int status, String message);
	}

	public void asyncHttpGetTask(Context context, final String url, final Map<String, Object> data,
			final HttpResponseListener listener) {
		// The handler is bound to the main looper, so the listener runs on the UI thread whichever
		// thread made the call.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				// -1 stands for "no HTTP status", both before a response arrives and after an
				// IOException.
				int status = -1;
				String result;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + query(data)).openConnection();
					try {
						status = conn.getResponseCode();
						// Any status other than 200 sends the status line's reason phrase as the
						// message, for example onFailed(404, "Not Found").
						result = status == 200 ? read(conn.getInputStream()) : conn.getResponseMessage();
					} finally {
						// Disconnecting in finally releases the connection even when reading the
						// body throws.
						conn.disconnect();
					}
				} catch (IOException e) {
					status = -1;
					result = e.toString();
				}
				// The Runnable below is an anonymous class and can only capture final locals, so
				// status and result are copied first.
				final int code = status;
				final String text = result;
				handler.post(new Runnable() {
					public void run() {
						if (code == 200) {
							listener.onSucceed(text);
						} else {
							listener.onFailed(code, text);
						}
					}
				});
			}
		}).start();
	}

	private static String query(Map<String, Object> data) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Keys and values are form-encoded: {"name": "a b&c"} becomes name=a+b%26c, and a null
			// value becomes the text "null".
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		return sb.toString();
	}

	private static String read(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte buf[] = new byte[1024];
			int len;
			while ((len = is.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			is.close();
		}
		// The whole body is decoded in one step, so a UTF-8 character that spans two 1024-byte
		// reads is still decoded correctly.
		return out.toString("UTF-8");
	}
}
