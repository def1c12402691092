// Stand-in for the BikoCore BKMHttp library: a GET request (its URL and headers) and its cache flags.
package com.bikocore.bkmhttp;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class BKMRequest {

	public enum RequestBehavior {
		Default,
		DontReadFromCache
	}

	public boolean saveDataInCache = true;
	public RequestBehavior requestBehavior = RequestBehavior.Default;

	private final UrlRequest urlRequest;
	private final Map<String, Object> headers;

	public BKMRequest(URI uri, Map<String, Object> headers) {
		this.urlRequest = new UrlRequest(uri);
		this.headers = (headers == null) ? new HashMap<String, Object>() : new HashMap<String, Object>(headers);
	}

	public UrlRequest getUrlRequest() {
		return urlRequest;
	}

	public Map<String, Object> getHeaders() {
		return headers;
	}

	public static class UrlRequest {
		private final URI uri;

		public UrlRequest(URI uri) {
			this.uri = uri;
		}

		public URI getURI() {
			return uri;
		}
	}
}
