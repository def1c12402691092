// Stand-in for the Facebook SDK, answering from a graph kept in memory: the error a request was answered with.
package com.facebook;

public class FacebookRequestError
{
	private final String errorMessage;

	FacebookRequestError(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}
}
