// Stand-in for the Twitter client library: keeps tweets in memory; the session of the local user.
package com.BKMTwitter;

public class BKMTwitterSession {

	final BKMTwitterTweet.BKMTwitterUser user;

	BKMTwitterSession(BKMTwitterTweet.BKMTwitterUser user) {
		this.user = user;
	}
}
