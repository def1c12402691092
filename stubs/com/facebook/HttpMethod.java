// Stand-in for the Facebook SDK, answering from a graph kept in memory: the HTTP methods a request can use.
package com.facebook;

public enum HttpMethod
{
	GET,
	POST
}
