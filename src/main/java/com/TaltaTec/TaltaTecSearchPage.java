/*
 * Base page type: every accessor returns null and the constructor stores nothing; subclasses such
 * as TaltaTecFeedPage override them.
 */
package com.TaltaTec;

import com.facebook.model.GraphObject;

import java.util.ArrayList;

public class TaltaTecSearchPage 
{
	public String previousUrl = null;
	
	public String urlNextSearch()
	{
		return(null);
	}
	
	public String urlPreviousSearch()
	{
		return(null);
	}
	
	public ArrayList<Object> searchResults()
	{
		return(null);
	}
	
	public GraphObject searchPageGraph()
	{
		return(null);
	}
	
	public TaltaTecSearchPage(GraphObject newSearchPageGraph, String newPageId)
	{
	}	
}
