// Stand-in for the Twitter client library: keeps tweets in memory, one store and one session for the whole process.
package com.BKMTwitter;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class BKMTwitter {

	/** Newest first. */
	private static final List<BKMTwitterTweet> _tweets = new ArrayList<BKMTwitterTweet>();
	private static long _lastTweetId = 0;
	private static BKMTwitterSession _session = null;

	private final BKMTwitterCallback _callback;

	/** The consumer keys the callback gives are not needed here. */
	public BKMTwitter(BKMTwitterCallback callback, Activity activity) {
		_callback = callback;
	}

	public BKMTwitterSession getCurrentTwitterSession() {
		return currentSession();
	}

	/** Logs in at once as the local user. */
	public void login() {
		BKMTwitterSession session;
		synchronized (BKMTwitter.class) {
			if (_session == null)
				_session = new BKMTwitterSession(new BKMTwitterTweet.BKMTwitterUser("Local user", "localuser", null));
			session = _session;
		}
		_callback.bkmTwitterDidLoginWithSessionInfo(this, session);
	}

	public void logout() {
		synchronized (BKMTwitter.class) {
			_session = null;
		}
	}

	public void postText(String text) {
		if (store(text) != null)
			_callback.bkmTwitterDidPost(this);
		else
			_callback.bkmTwitterDidPostFailed(this);
	}

	public void replyTweetWithId(long tweetId, String text) {
		if (findTweet(tweetId) != null && store(text) != null)
			_callback.bkmTwitterDidReply(this);
		else
			_callback.bkmTwitterDidReplyFailed(this);
	}

	public void reweetTweetWithId(long tweetId) {
		BKMTwitterTweet tweet = findTweet(tweetId);
		if (tweet != null && store("RT @" + tweet.tweetUser().userScreenName() + ": " + tweet.text()) != null)
			_callback.bkmTwitterDidRetweet(this);
		else
			_callback.bkmTwitterDidRetweetFailed(this);
	}

	public void markAsFavoriteTweetWithId(long tweetId) {
		BKMTwitterTweet tweet = findTweet(tweetId);
		if (tweet != null && currentSession() != null) {
			tweet.setFavorited(true);
			_callback.bkmTwitterDidMarkAsFavorite(this);
		} else {
			_callback.bkmTwitterDidMarkAsFavoriteFailed(this);
		}
	}

	public BKMTwitterSearcher getTweetsSearcherForQuery(String query) {
		return new BKMTwitterSearcher(query);
	}

	public BKMTwitterStreaming getStreamingForKeywords(String[] keywords) {
		return new BKMTwitterStreaming(keywords);
	}

	/** Empties the store, logs out, stops every stream and lets searches answer again (for tests). */
	public static void reset() {
		synchronized (BKMTwitter.class) {
			_tweets.clear();
			_lastTweetId = 0;
			_session = null;
		}
		BKMTwitterStreaming.stopAll();
		BKMTwitterSearcher.failing = false;
	}

	static synchronized BKMTwitterSession currentSession() {
		return _session;
	}

	static synchronized ArrayList<BKMTwitterTweet> tweetsMatching(String[] terms, long beforeId) {
		ArrayList<BKMTwitterTweet> result = new ArrayList<BKMTwitterTweet>();
		for (BKMTwitterTweet tweet : _tweets) {
			if (tweet.tweetId() < beforeId && tweet.matches(terms))
				result.add(tweet);
		}
		return result;
	}

	private static synchronized BKMTwitterTweet findTweet(long tweetId) {
		for (BKMTwitterTweet tweet : _tweets) {
			if (tweet.tweetId() == tweetId)
				return tweet;
		}
		return null;
	}

	/** Stores a tweet of the logged-in user; null without a session or text. */
	private static BKMTwitterTweet store(String text) {
		BKMTwitterTweet tweet;
		synchronized (BKMTwitter.class) {
			if (_session == null || text == null || text.trim().length() == 0)
				return null;
			tweet = new BKMTwitterTweet(++_lastTweetId, text, _session.user);
			_tweets.add(0, tweet);
		}
		BKMTwitterStreaming.tweetPosted(tweet);
		return tweet;
	}
}
