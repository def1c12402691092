// Stand-in for the Facebook SDK, answering from a graph kept in memory: the states a session reports.
package com.facebook;

public enum SessionState
{
	OPENED,
	CLOSED
}
