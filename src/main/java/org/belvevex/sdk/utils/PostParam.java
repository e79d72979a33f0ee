package org.belvevex.sdk.utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

/**
 * Params of a POST, sent as an application/x-www-form-urlencoded form.
 */
public class PostParam {
	private LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public void putString(String name, String value) {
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
	 * The form body: "a=1&b=2", names and values URL-encoded in UTF-8.
	 */
	String toForm() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(GetParam.encode(entry.getKey())).append("=").append(GetParam.encode(entry.getValue()));
		}
		return sb.toString();
	}

	/**
	 * The params as JSON text, e.g. {"a":"1","b":"2"}, or "" when there are none (as GetParam), so
	 * that ActionPost.toString gives the bare url.
	 */
	@Override
	public String toString() {
		if (params.isEmpty()) {
			return "";
		}
		return JSON.toJSONString(params);
	}
}
