// Stand-in for the Facebook SDK, answering from a graph kept in memory: runs a request and hands its answer to the request's callback on the main thread.
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;

public class RequestAsyncTask
{
	private final HttpURLConnection connection;
	private final Request request;

	public RequestAsyncTask(Request request)
	{
		this(null, request);
	}

	/** The connection's URL (a paging link) gives the graph path and parameters in place of the request's own. */
	public RequestAsyncTask(HttpURLConnection connection, Request request)
	{
		this.connection = connection;
		this.request = request;
	}

	public RequestAsyncTask execute()
	{
		final Response response;
		if (connection != null)
		{
			Uri uri = Uri.parse(connection.getURL().toString());
			String path = uri.getPath();
			while (path.startsWith("/")) path = path.substring(1);
			Bundle params = new Bundle();
			for (String name : uri.getQueryParameterNames())
			{
				params.putString(name, uri.getQueryParameter(name));
			}
			response = request.answer(path, params);
		}
		else
		{
			response = request.answer(null, null);
		}

		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				Request.Callback callback = request.getCallback();
				if (callback != null) callback.onCompleted(response);
			}
		});
		return this;
	}
}
