// Stand-in for the BikoCore BKMHttp library: the status and body of an answer.
package com.bikocore.bkmhttp;

import java.io.UnsupportedEncodingException;

public class BKMResponse {

	private final int statusCode;
	private final byte[] body;
	private final String charset;

	public BKMResponse(int statusCode, byte[] body, String charset) {
		this.statusCode = statusCode;
		this.body = body;
		this.charset = charset;
	}

	public boolean isSuccess() {
		return statusCode >= 200 && statusCode < 300 && body != null;
	}

	public ResponseData responseDataInputStream() {
		return new ResponseData();
	}

	public class ResponseData {
		// The body as text, or null when the request failed.
		public String getTextContent() throws UnsupportedEncodingException {
			return isSuccess() ? new String(body, charset) : null;
		}
	}
}
