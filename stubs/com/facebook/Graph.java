// Stand-in for the Facebook SDK, answering from a graph kept in memory: the process-wide graph of pages, posts, comments and likes that requests are answered from.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class Graph
{
	static final String GRAPH_URL = "https://graph.facebook.com/";
	static final String LOCAL_USER_ID = "100000000000001";
	static final String LOCAL_USER_NAME = "Local User";

	private static final int SEED_POSTS = 8;
	private static final int FEED_PAGE_SIZE = 5;
	private static final int COMMENTS_PAGE_SIZE = 25;

	/** Posts and comments by id. */
	private static final Map<String, JSONObject> objects = new HashMap<String, JSONObject>();
	/** Post ids of each feed, newest first. */
	private static final Map<String, List<String>> feeds = new HashMap<String, List<String>>();
	/** Comment ids of each object, oldest first. */
	private static final Map<String, List<String>> comments = new HashMap<String, List<String>>();
	private static long nextId = 1000;

	private Graph()
	{
	}

	/**
	 * Where the SDK sends each request over HTTP to the Graph API, this stub answers from the
	 * in-memory maps and supports only a GET of a feed, a GET or POST of comments, and a POST of
	 * likes; any other path gives an error response.
	 */
	static synchronized Response answer(Session session, String graphPath, Bundle params, HttpMethod method)
	{
		if (session == null || !session.isOpened())
		{
			return error("An active access token must be used to query information about the current user.");
		}
		if (graphPath == null || graphPath.length() == 0)
		{
			return error("No graph path given.");
		}
		if (params == null) params = new Bundle();

		String[] parts = graphPath.split("\\?")[0].split("/");
		String id = parts[0];
		String edge = (parts.length > 1) ? parts[1] : "";

		try
		{
			if (edge.equals("feed") && method == HttpMethod.GET)
			{
				return ok(page(id + "/feed", feed(id), params, FEED_PAGE_SIZE));
			}
			if (edge.equals("comments"))
			{
				if (!objects.containsKey(id)) return unknown(id);
				if (method == HttpMethod.GET) return ok(page(id + "/comments", commentsOf(id), params, COMMENTS_PAGE_SIZE));
				return addComment(id, params.getString("message"));
			}
			// The like is answered with success but is never recorded, so no later answer shows
			// it, whereas the Graph API stores the like.
			if (edge.equals("likes") && method == HttpMethod.POST)
			{
				if (!objects.containsKey(id)) return unknown(id);
				return ok(new JSONObject().put("success", true));
			}
			return error("Unsupported " + method.name().toLowerCase(Locale.US) + " request: " + graphPath);
		}
		catch (JSONException e)
		{
			return error(e.getMessage());
		}
	}

	/**
	 * A page's real posts are never fetched: the first read of any page id creates eight made-up
	 * posts, one hour apart, and later reads return those same posts.
	 */
	private static List<String> feed(String pageId) throws JSONException
	{
		List<String> feed = feeds.get(pageId);
		if (feed == null)
		{
			feed = new ArrayList<String>();
			feeds.put(pageId, feed);
			String name = "Page " + pageId;
			long now = System.currentTimeMillis();
			for (int i = 1; i <= SEED_POSTS; i++)
			{
				String postId = pageId + "_" + i;
				objects.put(postId, post(postId, pageId, user(pageId, name), "Post " + i, new Date(now - i * 3600000L)));
				feed.add(postId);
			}
		}
		return feed;
	}

	private static List<String> commentsOf(String objectId)
	{
		List<String> list = comments.get(objectId);
		if (list == null)
		{
			list = new ArrayList<String>();
			comments.put(objectId, list);
		}
		return list;
	}

	/** One page of the given ids, with a "next" link while more remain. */
	private static JSONObject page(String path, List<String> ids, Bundle params, int defaultLimit) throws JSONException
	{
		int limit = intParam(params, "limit", defaultLimit);
		if (limit <= 0) limit = defaultLimit;
		int offset = Math.max(0, intParam(params, "offset", 0));

		JSONArray data = new JSONArray();
		for (int i = offset; i < ids.size() && i < offset + limit; i++)
		{
			data.put(objects.get(ids.get(i)));
		}

		JSONObject paging = new JSONObject();
		if (offset + limit < ids.size())
		{
			paging.put("next", GRAPH_URL + path + "?limit=" + limit + "&offset=" + (offset + limit));
		}
		return new JSONObject().put("data", data).put("paging", paging);
	}

	private static Response addComment(String objectId, String message) throws JSONException
	{
		if (message == null || message.length() == 0) return error("(#100) Missing message");
		String commentId = objectId + "_" + (nextId++);
		JSONObject comment = new JSONObject()
			.put("id", commentId)
			.put("from", user(LOCAL_USER_ID, LOCAL_USER_NAME))
			.put("message", message)
			.put("created_time", date(new Date()));
		objects.put(commentId, comment);
		commentsOf(objectId).add(commentId);
		return ok(new JSONObject().put("id", commentId));
	}

	private static JSONObject post(String postId, String pageId, JSONObject from, String message, Date created) throws JSONException
	{
		String link = "https://www.facebook.com/" + pageId + "/posts/" + postId.substring(postId.lastIndexOf('_') + 1);
		JSONArray actions = new JSONArray()
			.put(new JSONObject().put("name", "Comment").put("link", link))
			.put(new JSONObject().put("name", "Like").put("link", link));
		return new JSONObject()
			.put("id", postId)
			.put("from", from)
			.put("message", message)
			.put("actions", actions)
			.put("created_time", date(created));
	}

	private static JSONObject user(String id, String name) throws JSONException
	{
		return new JSONObject().put("id", id).put("name", name);
	}

	private static String date(Date date)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+0000'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}

	private static int intParam(Bundle params, String name, int defaultValue)
	{
		try
		{
			String value = params.getString(name);
			return (value != null) ? Integer.parseInt(value) : defaultValue;
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	private static Response unknown(String id)
	{
		return error("(#803) Some of the aliases you requested do not exist: " + id);
	}

	private static Response ok(JSONObject json)
	{
		// A copy, so that what a caller holds does not change with the graph.
		try
		{
			return new Response(GraphObject.Factory.create(new JSONObject(json.toString())), null);
		}
		catch (JSONException e)
		{
			return error(e.getMessage());
		}
	}

	private static Response error(String message)
	{
		return new Response(null, new FacebookRequestError(message));
	}
}
