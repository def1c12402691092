// Stand-in for the Twitter client library: keeps tweets in memory; results of BKMTwitter's operations.
package com.BKMTwitter;

public class BKMTwitterCallback {

	public void bkmTwitterDidLoginWithSessionInfo(BKMTwitter bkmTwitter, BKMTwitterSession sessionInfo) {
	}

	public void bkmTwitterDidLoginCanceled(BKMTwitter bkmTwitter) {
	}

	public void bkmTwitterDidLoginFailed(BKMTwitter bkmTwitter) {
	}

	public void bkmTwitterDidPost(BKMTwitter bkmTwitter) {
	}

	public void bkmTwitterDidPostFailed(BKMTwitter bkmTwitter) {
	}

	public void bkmTwitterDidRetweet(BKMTwitter bkmTwitter) {
	}

	public void bkmTwitterDidRetweetFailed(BKMTwitter bkmTwitter) {
	}

	public void bkmTwitterDidMarkAsFavorite(BKMTwitter bkmTwitter) {
	}

	public void bkmTwitterDidMarkAsFavoriteFailed(BKMTwitter bkmTwitter) {
	}

	public void bkmTwitterDidUnmarkAsFavorite(BKMTwitter bkmTwitter) {
	}

	public void bkmTwitterDidUnmarkAsFavoriteFailed(BKMTwitter bkmTwitter) {
	}

	public void bkmTwitterDidReply(BKMTwitter bkmTwitter) {
	}

	public void bkmTwitterDidReplyFailed(BKMTwitter bkmTwitter) {
	}

	// The keys are asked for by the real service only; here they are ignored.
	public String getTwitterConsumerKey() {
		return null;
	}

	public String getTwitterConsumerSecret() {
		return null;
	}

	public String getTwitterCallback() {
		return null;
	}
}
