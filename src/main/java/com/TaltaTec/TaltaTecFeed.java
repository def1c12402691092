/*
 * Gives a read-only view of one feed entry held as a Graph API GraphObject. Each string accessor
 * reads one property and returns "" when the object or the property is missing, so none of them
 * returns null. Nested values, the author under "from" and the "actions" array, are wrapped in
 * GraphObjects before they are read. The static check decides which page items TaltaTecFeedPage
 * turns into feeds.
 */
package com.TaltaTec;

import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaltaTecFeed 
{
	/**
	 * May be null; every accessor that reads it checks for that first.
	 */
	private GraphObject _feedDatas = null;

	public String feedId()
	{
		String aPropertyResult = "";
		
		if (this._feedDatas != null)
		{
			aPropertyResult = (String)this._feedDatas.getProperty("id");
			if (aPropertyResult == null) aPropertyResult = "";
		}
		
		return(aPropertyResult);
	}
	
	public String feedText()
	{
		String aPropertyResult = "";
		
		if (this._feedDatas != null)
		{
			aPropertyResult = (String)this._feedDatas.getProperty("message");
			if (aPropertyResult == null) aPropertyResult = "";
		}
		
		return(aPropertyResult);
	}
	
	public String feedUrl()
	{
		String aPropertyResult = "";
		
		if (this._feedDatas != null)
		{
			// "actions" holds a list of action objects. The result is the link of the first entry
			// named "Comment": for [{name "Like"}, {name "Comment", link L}] it is L.
			Object aPropertyActionsObject = this._feedDatas.getProperty("actions");
			
			if (aPropertyActionsObject instanceof JSONArray)
			{
				JSONArray aActionArray = (JSONArray)aPropertyActionsObject;
				
				int i = 0;
				while (i < aActionArray.length())
				{
					// Any exception while reading an entry is swallowed by the empty catch, and
					// the loop goes on to the next entry.
					try 
					{
						Object aItemArrayObject = aActionArray.get(i);
						
						if (aItemArrayObject instanceof JSONObject)
						{
							GraphObject aItemActionGraph = GraphObject.Factory.create((JSONObject)aItemArrayObject);
							
							String aTypeName = (String)aItemActionGraph.getProperty("name");
							if (aTypeName.equals("Comment"))
							{
								aPropertyResult = (String)aItemActionGraph.getProperty("link");
								if (aPropertyResult == null) aPropertyResult = "";
								break;
							}
						}
					}
					catch (Exception e)
					{
					}
					
					i++;
				}
			}
		}
		
		return(aPropertyResult);
	}
	
	public String feedCreationDate()
	{
		String aPropertyResult = "";
		
		if (this._feedDatas != null)
		{
			aPropertyResult = (String)this._feedDatas.getProperty("created_time");
			if (aPropertyResult == null) aPropertyResult = "";
		}
		
		return(aPropertyResult);
	}
		
	public String feedCreatedByUserId()
	{
		String aPropertyResult = "";

		if (this._feedDatas != null)
		{
			// "from" is the author object; its id is returned, or "" when "from" is absent or not
			// an object.
			Object aPropertyIdObject = this._feedDatas.getProperty("from");
			
			if (aPropertyIdObject instanceof JSONObject)
			{
				JSONObject aIdJson = (JSONObject)aPropertyIdObject;
				GraphObject aIdGraph = GraphObject.Factory.create(aIdJson);
				aPropertyResult = (String)aIdGraph.getProperty("id");
				if (aPropertyResult == null) aPropertyResult = "";
			}
		}
		
		return(aPropertyResult);
	}
	
	public String feedCreatedByUserName()
	{
		String aPropertyResult = "";

		if (this._feedDatas != null)
		{
			Object aPropertyNameObject = this._feedDatas.getProperty("from");
			
			if (aPropertyNameObject instanceof JSONObject)
			{
				JSONObject aIdJson = (JSONObject)aPropertyNameObject;
				GraphObject aIdGraph = GraphObject.Factory.create(aIdJson);
				aPropertyResult = (String)aIdGraph.getProperty("name");
				if (aPropertyResult == null) aPropertyResult = "";
			}
		}
		
		return(aPropertyResult);
	}
	
	public String feedUserProfileImage()
	{
		// A fixed default image is used when the author id is empty. Otherwise the result is the
		// author's Graph picture path with type=large.
		String aPathImage = "http://b.static.ak.fbcdn.net/rsrc.php/v1/yo/r/UlIqmHJn-SK.gif";
		
		String aIdFromUser = this.feedCreatedByUserId();
		if (aIdFromUser.length() > 0)
		{
			aPathImage = "http://graph.facebook.com/" + aIdFromUser + "/picture?type=large";
		}
		
		return(aPathImage);
	}
	
	public boolean userLikeFeed()
	{
		return(false);
	}
	
	public TaltaTecFeed(GraphObject feedDatas) 
	{
		this._feedDatas = feedDatas;
	}

	/**
	 * An object counts as a feed entry only when its "message" property is non-null, so the feed
	 * page drops entries that have no text.
	 */
	public static boolean facebookGraphObjectItsFeed(GraphObject objectToTest)
	{
		Object aFeedMessageProperty = objectToTest.getProperty("message");
		
		return(aFeedMessageProperty != null);
	}
}
