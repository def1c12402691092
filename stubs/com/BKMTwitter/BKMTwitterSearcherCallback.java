// Stand-in for the Twitter client library: keeps tweets in memory; receives a searcher's results.
package com.BKMTwitter;

import java.util.ArrayList;

public class BKMTwitterSearcherCallback {

	/** results is null when the search failed (no session). */
	public void receivedResults(ArrayList<BKMTwitterTweet> results, boolean hasMoreResults) {
	}
}
