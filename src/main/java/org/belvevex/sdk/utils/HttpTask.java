/*
 * Runs one HTTP request and reports its outcome to an OnActionListener on the main thread. start()
 * builds a task with a fixed urlencoded content type and runs it on a new thread, while
 * SocketHttpRequester builds one directly, overrides body() and calls run() on its own thread.
 * run() opens the connection, writes the body if body() returns one, reads the status, then posts
 * exactly one callback through a main-looper Handler. The debug flag in ActionBase is the only
 * state it reads from outside.
 */
package org.belvevex.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.belvevex.sdk.base.ActionBase;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * One request of GetAction, PostAction or SocketHttpRequester: it runs on its own thread (run() on
 * the caller's) and hands the answer to the listener on the main thread (200: onActionSuccess with the
 * body, another status: onActionFailed, a throw such as no server or a timeout: onActionException).
 */
class HttpTask implements Runnable {
	private static final String TAG = "ActionBase";
	/**
	 * In milliseconds, used for both connect and read; a stall longer than this throws and ends in
	 * onActionException.
	 */
	private static final int TIMEOUT = 15000;

	private final int actionId;
	private final String method;
	private final String url;
	private final String contentType;
	private final String form;
	private final OnActionListener listener;

	/**
	 * form is the urlencoded body of a POST, null for a GET.
	 */
	static void start(int actionId, String method, String url, String form, OnActionListener listener) {
		// With form null, body() returns null, so a GET sends no body and no Content-Type header.
		new Thread(new HttpTask(actionId, method, url, "application/x-www-form-urlencoded; charset=UTF-8", form,
				listener)).start();
	}

	HttpTask(int actionId, String method, String url, String contentType, String form, OnActionListener listener) {
		this.actionId = actionId;
		this.method = method;
		this.url = url;
		this.contentType = contentType;
		this.form = form;
		this.listener = listener;
	}

	/**
	 * The request body, sent as contentType: the form's bytes, null for none.
	 */
	byte[] body() throws Exception {
		// Subclasses may override this; it is called inside run()'s try, so a throw from it is
		// reported as onActionException.
		return form == null ? null : form.getBytes("UTF-8");
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			if (ActionBase.isDebug()) {
				Log.d(TAG, actionId + " " + method + " " + url + (form == null ? "" : " " + form));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			byte[] body = body();
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				// Content-Length is set to the byte count, so the bytes written must match it
				// exactly.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// Blocks until the status line arrives; a timeout or refused connection throws here.
			final int code = conn.getResponseCode();
			// Only 200 counts as success: a 201 or 204 goes to onActionFailed with that code.
			if (code == HttpURLConnection.HTTP_OK) {
				final String answer = read(conn.getInputStream());
				if (ActionBase.isDebug()) {
					Log.d(TAG, actionId + " answer " + answer);
				}
				// The answer is already read, so the callback still works after finally has
				// disconnected.
				post(new Runnable() {
					@Override
					public void run() {
						listener.onActionSuccess(actionId, answer);
					}
				});
			} else {
				if (ActionBase.isDebug()) {
					Log.d(TAG, actionId + " failed, HTTP " + code);
				}
				post(new Runnable() {
					@Override
					public void run() {
						listener.onActionFailed(actionId, code);
					}
				});
			}
		} catch (Exception e) {
			// Some exceptions carry no message; toString() falls back to the class name, so the
			// listener gets non-null text.
			final String message = e.getMessage() != null ? e.getMessage() : e.toString();
			if (ActionBase.isDebug()) {
				Log.d(TAG, actionId + " exception " + e);
			}
			post(new Runnable() {
				@Override
				public void run() {
					listener.onActionException(actionId, message);
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void post(Runnable runnable) {
		// Bound to the main looper, so it can post from a worker thread that has no Looper of its
		// own.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// The stream is closed even when a read throws.
		try {
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		// Decoding once at the end keeps multi-byte UTF-8 characters split across 4096-byte chunks
		// intact.
		return new String(out.toByteArray(), "UTF-8");
	}
}
