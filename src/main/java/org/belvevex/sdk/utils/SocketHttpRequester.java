package org.belvevex.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.belvevex.sdk.base.ActionBase;

import android.util.Log;

/**
 * multipart/form-data POST of text fields and files. It runs on the calling thread (a worker thread)
 * and hands the answer to the listener on the main thread.
 */
public class SocketHttpRequester {
	private static final String BOUNDARY = "----belvevexFormBoundary7d4a6d158c9";

	public interface onRequestLister {
		void onActionSuccess(int actionId, ResponseParam ret);

		void onActionFailed(int actionId, int httpStatus);

		void onActionException(int actionId, String exception);
	}

	/**
	 * Sends params as text fields and files (may be null; null elements are skipped) to path.
	 * HTTP 200 calls onActionSuccess, another status onActionFailed, a throw onActionException, all
	 * with actionId 0.
	 */
	public static void post(String path, Map<String, String> params, FormFile[] files, final onRequestLister listener) {
		HttpURLConnection conn = null;
		try {
			byte[] body = buildBody(params, files);
			if (ActionBase.isDebug()) {
				Log.d(HttpTask.TAG, "multipart POST " + path + " " + params);
			}
			conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(HttpTask.TIMEOUT);
			conn.setReadTimeout(HttpTask.TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			final int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				final ResponseParam ret = new ResponseParam(HttpTask.read(conn.getInputStream()));
				if (ActionBase.isDebug()) {
					Log.d(HttpTask.TAG, "multipart answer " + ret);
				}
				HttpTask.post(new Runnable() {
					@Override
					public void run() {
						listener.onActionSuccess(0, ret);
					}
				});
			} else {
				HttpTask.post(new Runnable() {
					@Override
					public void run() {
						listener.onActionFailed(0, code);
					}
				});
			}
		} catch (Exception e) {
			final String message = e.getMessage() != null ? e.getMessage() : e.toString();
			if (ActionBase.isDebug()) {
				Log.d(HttpTask.TAG, "multipart exception " + e);
			}
			HttpTask.post(new Runnable() {
				@Override
				public void run() {
					listener.onActionException(0, message);
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static byte[] buildBody(Map<String, String> params, FormFile[] files) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				StringBuilder part = new StringBuilder();
				part.append("--").append(BOUNDARY).append("\r\n");
				part.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n");
				part.append(entry.getValue() == null ? "" : entry.getValue()).append("\r\n");
				out.write(part.toString().getBytes("UTF-8"));
			}
		}
		if (files != null) {
			for (FormFile file : files) {
				if (file == null) {
					continue;
				}
				StringBuilder head = new StringBuilder();
				head.append("--").append(BOUNDARY).append("\r\n");
				head.append("Content-Disposition: form-data; name=\"").append(file.getParameterName())
						.append("\"; filename=\"").append(file.getFilename()).append("\"\r\n");
				head.append("Content-Type: ").append(file.getContentType()).append("\r\n\r\n");
				out.write(head.toString().getBytes("UTF-8"));
				out.write(file.getData());
				out.write("\r\n".getBytes("UTF-8"));
			}
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}
}
