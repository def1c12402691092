// Stand-in for the BikoCore BKMHttp library: sends a request over HttpURLConnection.
package com.bikocore.bkmhttp;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

public class BKMConnection {

	private final Context context;

	public BKMConnection(Context context) {
		this.context = context;
	}

	public BKMResponse sendSYNCRequest(BKMRequest request, BKMRequestHandler handler) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) request.getUrlRequest().getURI().toURL().openConnection();
		try {
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			for (Map.Entry<String, Object> header : request.getHeaders().entrySet()) {
				if (header.getKey() != null && header.getValue() != null)
					connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
			}
			return (handler != null ? handler : new BKMRequestHandler(context)).handleResponse(connection);
		} finally {
			connection.disconnect();
		}
	}
}
