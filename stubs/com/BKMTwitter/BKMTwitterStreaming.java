// Stand-in for the Twitter client library: keeps tweets in memory; hands on the matching tweets posted while it runs.
package com.BKMTwitter;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BKMTwitterStreaming {

	private static final List<BKMTwitterStreaming> _running = new ArrayList<BKMTwitterStreaming>();

	public BKMTwitterStreamingCallback _delegate = null;

	private final String[] _terms;
	private Handler _handler = null;

	BKMTwitterStreaming(String[] keywords) {
		_terms = BKMTwitterTweet.terms(keywords == null ? "" : String.join(" ", keywords));
	}

	public void startStream() {
		if (BKMTwitter.currentSession() == null) {
			if (_delegate != null)
				_delegate.didFailedRequestStreamingTweets();
			return;
		}
		_handler = new Handler(Looper.getMainLooper());
		synchronized (_running) {
			if (!_running.contains(this))
				_running.add(this);
		}
	}

	public void stopStream() {
		synchronized (_running) {
			_running.remove(this);
		}
	}

	private boolean isRunning() {
		synchronized (_running) {
			return _running.contains(this);
		}
	}

	static void tweetPosted(final BKMTwitterTweet tweet) {
		List<BKMTwitterStreaming> running;
		synchronized (_running) {
			running = new ArrayList<BKMTwitterStreaming>(_running);
		}
		for (final BKMTwitterStreaming streaming : running) {
			if (!tweet.matches(streaming._terms))
				continue;
			streaming._handler.post(new Runnable() {
				public void run() {
					if (streaming.isRunning() && streaming._delegate != null)
						streaming._delegate.didReceivedNewTweet(tweet);
				}
			});
		}
	}

	static void stopAll() {
		synchronized (_running) {
			_running.clear();
		}
	}
}
