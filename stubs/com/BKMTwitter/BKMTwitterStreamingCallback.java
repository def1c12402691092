// Stand-in for the Twitter client library: keeps tweets in memory; receives a stream's tweets on the main thread.
package com.BKMTwitter;

public class BKMTwitterStreamingCallback {

	public void didReceivedNewTweet(BKMTwitterTweet newTweet) {
	}

	public void didReceivedDeletedTweet(BKMTwitterTweet deletedTweet) {
	}

	public void didFailedRequestStreamingTweets() {
	}
}
