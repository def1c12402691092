// Stand-in for the BikoCore BKMHttp library: reads an HTTP answer into a BKMResponse.
package com.bikocore.bkmhttp;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class BKMRequestHandler {

	public BKMRequestHandler(Context context) {
	}

	public BKMResponse handleResponse(HttpURLConnection connection) throws IOException {
		int status = connection.getResponseCode();
		InputStream in = (status >= 200 && status < 300) ? connection.getInputStream() : connection.getErrorStream();
		byte[] body = null;
		if (in != null) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
				body = out.toByteArray();
			} finally {
				in.close();
			}
		}
		return new BKMResponse(status, body, charsetOf(connection.getContentType()));
	}

	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) return part.substring(8).replace("\"", "").trim();
			}
		}
		return "UTF-8";
	}
}
