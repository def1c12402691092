// Stand-in for the Facebook SDK, answering from a graph kept in memory: the error a request was answered with.
package com.facebook;

public class FacebookRequestError
{
	private final int errorCode;
	private final String errorMessage;

	FacebookRequestError(int errorCode, String errorMessage)
	{
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	@Override
	public String toString()
	{
		return "{FacebookRequestError: errorCode: " + errorCode + ", errorMessage: " + errorMessage + "}";
	}
}
