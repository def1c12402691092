// Stand-in for the Facebook SDK, answering from a graph kept in memory: a graph object read over its JSON.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject
{
	/** The raw JSON value (String, Number, Boolean, JSONObject, JSONArray), or null when absent. */
	Object getProperty(String propertyName);

	final class Factory
	{
		private Factory()
		{
		}

		public static GraphObject create(JSONObject json)
		{
			return new JsonGraphObject(json);
		}

		private static class JsonGraphObject implements GraphObject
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
		}
	}
}
