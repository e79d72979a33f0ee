package org.belvevex.sdk.utils;

/**
 * The answer of a successful SocketHttpRequester upload; toString gives the body text.
 */
public class ResponseParam {
	private final String body;

	ResponseParam(String body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return body;
	}
}
