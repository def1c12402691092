// Stand-in for the Facebook SDK, answering from a graph kept in memory: a graph path, its parameters and method, and the callback for its answer.
package com.facebook;

import android.os.Bundle;

public class Request
{
	public interface Callback
	{
		void onCompleted(Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private Callback callback;

	public Request(Session session, String graphPath)
	{
		this(session, graphPath, null, null, null);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback)
	{
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = (parameters != null) ? parameters : new Bundle();
		this.httpMethod = (httpMethod != null) ? httpMethod : HttpMethod.GET;
		this.callback = callback;
	}

	public Callback getCallback()
	{
		return callback;
	}

	public void setCallback(Callback callback)
	{
		this.callback = callback;
	}

	/** Answers the request from the in-memory graph; a path and parameters given here take the place of the request's own. */
	Response answer(String path, Bundle params)
	{
		if (path == null)
		{
			return Graph.answer(session, graphPath, parameters, httpMethod);
		}
		return Graph.answer(session, path, params, HttpMethod.GET);
	}
}
