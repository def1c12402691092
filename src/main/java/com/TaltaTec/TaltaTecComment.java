package com.TaltaTec;

import com.facebook.model.GraphObject;

import org.json.JSONObject;

/**
 * Read-only view over one comment's graph data; accessors return "" when the data or property is
 * missing.
 */
public class TaltaTecComment 
{
	private GraphObject _commentDatas = null;

	public String commentId()
	{
		String aPropertyResult = "";
		
		if (this._commentDatas != null)
		{
			aPropertyResult = (String)this._commentDatas.getProperty("id");
			if (aPropertyResult == null) aPropertyResult = "";
		}
		
		return(aPropertyResult);
	}
	
	public String commentText()
	{
		String aPropertyResult = "";
		
		if (this._commentDatas != null)
		{
			aPropertyResult = (String)this._commentDatas.getProperty("message");
			if (aPropertyResult == null) aPropertyResult = "";
		}
		
		return(aPropertyResult);
	}
	
	/**
	 * The author name comes from the nested "from" object.
	 */
	public String commentCreatedByUserName()
	{
		String aPropertyResult = "";

		if (this._commentDatas != null)
		{
			Object aPropertyNameObject = this._commentDatas.getProperty("from");
			
			if (aPropertyNameObject instanceof JSONObject)
			{
				GraphObject aFromGraph = GraphObject.Factory.create((JSONObject)aPropertyNameObject);
				aPropertyResult = (String)aFromGraph.getProperty("name");
				if (aPropertyResult == null) aPropertyResult = "";
			}
		}
		
		return(aPropertyResult);
	}
	
	public TaltaTecComment(GraphObject commentDatas) 
	{
		this._commentDatas = commentDatas;
	}

	/**
	 * An item counts as a comment only if it has a "message" property. objectToTest must not be
	 * null.
	 */
	public static boolean facebookGraphObjectItsComment(GraphObject objectToTest)
	{
		Object aCommentMessageProperty = objectToTest.getProperty("message");
		
		return(aCommentMessageProperty != null);
	}
}
