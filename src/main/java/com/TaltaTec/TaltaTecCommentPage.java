package com.TaltaTec;

import com.facebook.model.GraphObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of comments parsed from a Graph API response, plus its paging links.
 */
public class TaltaTecCommentPage extends TaltaTecSearchPage
{
	private ArrayList<Object> _searchResults = null;
	private GraphObject _searchPageGraph = null;

	@Override
	public ArrayList<Object> searchResults() 
	{
		// Parsed once and cached. A missing "data" returns an empty list that is not cached, and a
		// non-array "data" returns null.
		if (this._searchResults == null)
		{
			ArrayList<Object> aResults = new ArrayList<Object>();
			
			if ((this._searchPageGraph == null) || (this._searchPageGraph.getProperty("data") == null))
			{
				return(aResults);
			}
			
			Object aResultsObject = this._searchPageGraph.getProperty("data");
			
			if (aResultsObject instanceof JSONArray)
			{
				JSONArray aResultsJSONArray = (JSONArray)aResultsObject;
				
				int i = 0;
				// A JSONException on one item is logged and only that item is skipped.
				while (i < aResultsJSONArray.length())
				{
					try
					{
						Object aItemArray = aResultsJSONArray.get(i);
						if (aItemArray instanceof JSONObject)
						{
							GraphObject aItemGraph = GraphObject.Factory.create((JSONObject)aItemArray);
							
							if (TaltaTecComment.facebookGraphObjectItsComment(aItemGraph))
							{
								TaltaTecComment aComment = new TaltaTecComment(aItemGraph);
								if (aComment != null)
								{
									aResults.add(aComment);
								}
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
				
				// "" marks the last page; searchers use this length to report whether more results
				// exist.
				aNextPageUrlPath = (String)aPagingGraph.getProperty("next");
				if ((aNextPageUrlPath == null) || (aNextPageUrlPath.length() == 0)) aNextPageUrlPath = "";
			}
		}
		
		return(aNextPageUrlPath);
	}

	public TaltaTecCommentPage(GraphObject newSearchPageGraph, String newPageId)
	{
		super(newSearchPageGraph, newPageId);
		// The base constructor keeps nothing, so this class holds its own reference to the graph.
		this._searchPageGraph = newSearchPageGraph;
	}
}
