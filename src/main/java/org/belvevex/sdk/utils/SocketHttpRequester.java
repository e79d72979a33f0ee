package org.belvevex.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.util.Map;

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
	public static void post(String path, final Map<String, String> params, final FormFile[] files,
			final onRequestLister listener) {
		new HttpTask(0, "POST", path, "multipart/form-data; boundary=" + BOUNDARY, null, new OnActionListener() {
			@Override
			public void onActionSuccess(int actionId, String result) {
				listener.onActionSuccess(actionId, new ResponseParam(result));
			}

			@Override
			public void onActionFailed(int actionId, int errorCode) {
				listener.onActionFailed(actionId, errorCode);
			}

			@Override
			public void onActionException(int actionId, String message) {
				listener.onActionException(actionId, message);
			}
		}) {
			@Override
			byte[] body() throws Exception {
				return buildBody(params, files);
			}
		}.run();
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
