// Stand-in for the Facebook SDK, answering from a graph kept in memory: a graph object read over its JSON.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject
{
	/** The raw JSON value (String, Number, Boolean, JSONObject, JSONArray), or null when absent. */
	Object getProperty(String propertyName);

	JSONObject getInnerJSONObject();

	final class Factory
	{
		private Factory()
		{
		}

		public static GraphObject create(JSONObject json)
		{
			return new JsonGraphObject(json);
		}

		public static <T extends GraphObject> T create(JSONObject json, Class<T> graphObjectClass)
		{
			return graphObjectClass.cast(new JsonGraphObject(json));
		}

		private static class JsonGraphObject implements GraphUser
		{
			private final JSONObject json;

			JsonGraphObject(JSONObject json)
			{
				this.json = (json != null) ? json : new JSONObject();
			}

			@Override
			public Object getProperty(String propertyName)
			{
				Object value = json.opt(propertyName);
				return (value == JSONObject.NULL) ? null : value;
			}

			@Override
			public JSONObject getInnerJSONObject()
			{
				return json;
			}

			@Override
			public String getId()
			{
				return (String)getProperty("id");
			}

			@Override
			public String getName()
			{
				return (String)getProperty("name");
			}

			@Override
			public String getUsername()
			{
				return (String)getProperty("username");
			}

			@Override
			public String getLink()
			{
				return (String)getProperty("link");
			}

			@Override
			public String toString()
			{
				return json.toString();
			}
		}
	}
}
