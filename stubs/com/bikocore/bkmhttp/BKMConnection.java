// Stand-in for the BikoCore BKMHttp library: sends a request over HttpURLConnection, with an optional cache of answers.
package com.bikocore.bkmhttp;

import android.content.Context;

import com.bikocore.bkmcache.BKMCache;
import com.bikocore.bkmcache.BKMCacheFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class BKMConnection {

	private final Context context;

	public BKMConnection(Context context) {
		this.context = context;
	}

	public BKMResponse sendSYNCRequest(BKMRequest request, BKMRequestHandler handler) throws IOException {
		String url = request.getUrlRequest().getURI().toString();
		String cacheId = "http-" + UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8));
		BKMCache cache = BKMCacheFactory.getContentCache(context);

		if (request.requestBehavior != BKMRequest.RequestBehavior.DontReadFromCache) {
			String cached = cache.getItemStringWithId(cacheId);
			if (cached != null) return new BKMResponse(200, cached.getBytes(StandardCharsets.UTF_8), "UTF-8");
		}

		HttpURLConnection connection = (HttpURLConnection) request.getUrlRequest().getURI().toURL().openConnection();
		try {
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			for (Map.Entry<String, Object> header : request.getHeaders().entrySet()) {
				if (header.getKey() != null && header.getValue() != null)
					connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
			}
			BKMResponse response = (handler != null ? handler : new BKMRequestHandler(context)).handleResponse(connection);
			if (request.saveDataInCache && response.isSuccess())
				cache.addItemWithString(response.responseDataInputStream().getTextContent(), cacheId);
			return response;
		} finally {
			connection.disconnect();
		}
	}
}
