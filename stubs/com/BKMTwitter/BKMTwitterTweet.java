// Stand-in for the Twitter client library: keeps tweets in memory; one stored tweet.
package com.BKMTwitter;

import java.util.ArrayList;
import java.util.Locale;

public class BKMTwitterTweet {

	public static class BKMTwitterUser {
		private final String _name;
		private final String _screenName;
		private final String _profileImageUrl;

		BKMTwitterUser(String name, String screenName, String profileImageUrl) {
			_name = name;
			_screenName = screenName;
			_profileImageUrl = profileImageUrl;
		}

		public String userName() {
			return _name;
		}

		public String userScreenName() {
			return _screenName;
		}

		/** Null when the user has no picture. */
		public String userProfileImageUrl() {
			return _profileImageUrl;
		}
	}

	private final long _id;
	private final String _text;
	private final BKMTwitterUser _user;
	private volatile boolean _favorited = false;

	BKMTwitterTweet(long id, String text, BKMTwitterUser user) {
		_id = id;
		_text = text;
		_user = user;
	}

	public long tweetId() {
		return _id;
	}

	public String text() {
		return _text;
	}

	public BKMTwitterUser tweetUser() {
		return _user;
	}

	public boolean isFavorited() {
		return _favorited;
	}

	void setFavorited(boolean favorited) {
		_favorited = favorited;
	}

	/** Search terms of a query such as "#a OR #b" or "#a,#b": lower case, without the OR operator. */
	static String[] terms(String query) {
		ArrayList<String> result = new ArrayList<String>();
		if (query != null) {
			for (String term : query.trim().split("[\\s,]+")) {
				if (term.length() > 0 && !term.equals("OR"))
					result.add(term.toLowerCase(Locale.ROOT));
			}
		}
		return result.toArray(new String[result.size()]);
	}

	/** True when the text holds any of the terms, ignoring case. */
	boolean matches(String[] terms) {
		String text = _text.toLowerCase(Locale.ROOT);
		for (String term : terms) {
			if (text.contains(term))
				return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return _id + " @" + _user.userScreenName() + ": " + _text;
	}
}
