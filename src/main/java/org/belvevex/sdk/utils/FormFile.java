package org.belvevex.sdk.utils;

/**
 * A file part of a SocketHttpRequester upload: its file name, its bytes, the form field name it is
 * sent under and its content type.
 */
public class FormFile {
	private final String filename;
	private final byte[] data;
	private final String parameterName;
	private final String contentType;

	public FormFile(String filename, byte[] data, String parameterName, String contentType) {
		this.filename = filename;
		this.data = data;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	String getFilename() {
		return filename;
	}

	byte[] getData() {
		return data;
	}

	String getParameterName() {
		return parameterName;
	}

	String getContentType() {
		return contentType;
	}
}
