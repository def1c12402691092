/*
 * Parses one page of a Graph API feed response. searchResults turns each object in the "data"
 * array into a result through itemOfGraph, skips items that give null, and caches the list.
 * urlNextSearch and urlPreviousSearch read the full URLs under "paging", and the searchers follow
 * these to reach later pages.
 */
package com.TaltaTec;

import com.facebook.model.GraphObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaltaTecFeedPage extends TaltaTecSearchPage
{
	/**
	 * Filled on the first call that finds a "data" array. Until then it is null, so later calls
	 * parse again.
	 */
	private ArrayList<Object> _searchResults = null;
	private GraphObject _searchPageGraph = null;
	private String _pageIdSearched = null;

	@Override
	public ArrayList<Object> searchResults() 
	{
		if (this._searchResults == null)
		{
			ArrayList<Object> aResults = new ArrayList<Object>();
			
			// With no graph, or no "data", an empty list is returned and nothing is cached.
			if ((this._searchPageGraph == null) || (this._searchPageGraph.getProperty("data") == null))
			{
				return(aResults);
			}
			
			Object aResultsObject = this._searchPageGraph.getProperty("data");
			
			// When "data" is not an array nothing is cached, and the still-null field is returned.
			if (aResultsObject instanceof JSONArray)
			{
				JSONArray aResultsJSONArray = (JSONArray)aResultsObject;
				
				int i = 0;
				while (i < aResultsJSONArray.length())
				{
					try
					{
						Object aItemArray = aResultsJSONArray.get(i);
						if (aItemArray instanceof JSONObject)
						{
							GraphObject aItemGraph = GraphObject.Factory.create((JSONObject)aItemArray);
							
							// Items that are not objects, or that itemOfGraph rejects, are left
							// out. For example, three items of which one lacks "message" give two
							// feeds.
							Object aItem = itemOfGraph(aItemGraph);
							if (aItem != null)
							{
								aResults.add(aItem);
							}
						}
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					
					i++;
				}
				
				this._searchResults = aResults;
			}
		}
		
		return(this._searchResults);
	}
	
	/**
	 * The result that one item of the page stands for, or null when it is none.
	 */
	protected Object itemOfGraph(GraphObject aItemGraph)
	{
		return TaltaTecFeed.facebookGraphObjectItsFeed(aItemGraph) ? new TaltaTecFeed(aItemGraph) : null;
	}
	
	@Override
	public String urlNextSearch() 
	{
		String aNextPageUrlPath = "";

		if (this._searchPageGraph != null)
		{
			Object aPagingObject = this._searchPageGraph.getProperty("paging");
			
			if (aPagingObject instanceof JSONObject)
			{
				JSONObject aPagingJson = (JSONObject)aPagingObject;
				GraphObject aPagingGraph = GraphObject.Factory.create(aPagingJson);
				
				aNextPageUrlPath = (String)aPagingGraph.getProperty("next");
				// A missing or empty "next" both give "", which searchers read as no further page.
				if ((aNextPageUrlPath == null) || (aNextPageUrlPath.length() == 0)) aNextPageUrlPath = "";
			}
		}
		
		return(aNextPageUrlPath);
	}

	@Override
	public String urlPreviousSearch() 
	{
		String aPreviousPageUrlPath = "";

		Object aPagingObject = this._searchPageGraph.getProperty("paging");
		
		if (aPagingObject instanceof JSONObject)
		{
			JSONObject aPagingJson = (JSONObject)aPagingObject;
			GraphObject aPagingGraph = GraphObject.Factory.create(aPagingJson);
			
			aPreviousPageUrlPath = (String)aPagingGraph.getProperty("previous");
			if ((aPreviousPageUrlPath == null) || (aPreviousPageUrlPath.length() == 0)) aPreviousPageUrlPath = "";
		}
		
		return(aPreviousPageUrlPath);
	}
	
	@Override
	public GraphObject searchPageGraph()
	{
		return(this._searchPageGraph);
	}
	
	/**
	 * The graph and id are kept here as well, because the base constructor stores nothing.
	 */
	public TaltaTecFeedPage(GraphObject newSearchPageGraph, String newPageId)
	{
		super(newSearchPageGraph, newPageId);
		this._searchPageGraph = newSearchPageGraph;
		this._pageIdSearched = newPageId;
	}
}
