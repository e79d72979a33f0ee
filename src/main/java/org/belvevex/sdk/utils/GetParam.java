package org.belvevex.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of a GET, sent as the query text of the url.
 */
public class GetParam {
	private LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public void addParam(String name, String value) {
		params.put(name, value);
	}

	/**
	 * Replaces the params by the given ones; null leaves none.
	 */
	public void setParams(HashMap<String, String> map) {
		params.clear();
		if (map != null) {
			params.putAll(map);
		}
	}

	/**
	 * The query text, e.g. "?a=1&b=2" (values URL-encoded in UTF-8), or "" when there are no params.
	 */
	@Override
	public String toString() {
		if (params.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(sb.length() == 0 ? "?" : "&");
			sb.append(encode(entry.getKey())).append("=").append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	static String encode(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
