// Stand-in for the BikoCore BKMHttp library: builds GET requests from baseUrl, a path and url-encoded parameters.
package com.bikocore.bkmhttp;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class BKMRequestBuilder {
	// When null, the path given to the builder is a whole URL.
	public String baseUrl;

	public BKMRequest buildGetBaseRequestWithPath(String path, Map<String, Object> params) throws UnsupportedEncodingException {
		return buildGetBaseRequestWithPath(path, params, null);
	}

	public BKMRequest buildGetBaseRequestWithPath(String path, Map<String, Object> params, Map<String, Object> headers) throws UnsupportedEncodingException {
		String url = (path == null) ? "" : path;
		if (baseUrl != null) {
			if (baseUrl.endsWith("/") && url.startsWith("/")) url = baseUrl + url.substring(1);
			else if (baseUrl.endsWith("/") || url.startsWith("/") || url.length() == 0) url = baseUrl + url;
			else url = baseUrl + "/" + url;
		}

		if (params != null && !params.isEmpty()) {
			StringBuilder query = new StringBuilder();
			// Sorted, so the same parameters always give the same URL.
			for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(params).entrySet()) {
				if (entry.getKey() == null || entry.getValue() == null) continue;
				if (query.length() > 0) query.append('&');
				query.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				query.append('=');
				query.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			if (query.length() > 0) {
				url += (url.indexOf('?') >= 0 ? "&" : "?") + query;
			}
		}

		return new BKMRequest(toUri(url), headers);
	}

	private static URI toUri(String url) throws UnsupportedEncodingException {
		try {
			return URI.create(url);
		} catch (IllegalArgumentException e) {
			// Characters a URI may not hold (spaces, say) get quoted.
			try {
				URL u = new URL(url);
				return new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef());
			} catch (Exception e2) {
				throw e;
			}
		}
	}
}
