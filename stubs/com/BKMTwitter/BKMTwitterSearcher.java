// Stand-in for the Twitter client library: keeps tweets in memory; searches the stored tweets, newest first.
package com.BKMTwitter;

import java.util.ArrayList;

public class BKMTwitterSearcher {

	private static final int PAGE_SIZE = 20;

	public BKMTwitterSearcherCallback delegate = null;
	/** Set by a test: searches then answer null, as a failed search does. */
	public static boolean failing = false;

	private final String[] _terms;
	/** Each page holds tweets older than the last one handed out. */
	private long _beforeId = Long.MAX_VALUE;

	BKMTwitterSearcher(String query) {
		_terms = BKMTwitterTweet.terms(query);
	}

	public void getNextResults() {
		if (delegate == null)
			return;
		if (BKMTwitter.currentSession() == null || failing) {
			delegate.receivedResults(null, false);
			return;
		}
		ArrayList<BKMTwitterTweet> matching = BKMTwitter.tweetsMatching(_terms, _beforeId);
		ArrayList<BKMTwitterTweet> page = new ArrayList<BKMTwitterTweet>(matching.subList(0, Math.min(PAGE_SIZE, matching.size())));
		if (!page.isEmpty())
			_beforeId = page.get(page.size() - 1).tweetId();
		delegate.receivedResults(page, matching.size() > page.size());
	}
}
