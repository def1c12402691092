// Stand-in for the Facebook SDK, answering from a graph kept in memory: a user's graph object.
package com.facebook.model;

public interface GraphUser extends GraphObject
{
	String getId();

	String getName();

	String getUsername();

	String getLink();
}
