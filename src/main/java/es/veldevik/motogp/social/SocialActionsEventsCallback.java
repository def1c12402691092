/*
 * Implements every event of SocialActionsEventsInterface with an empty body, so an instance
 * ignores all of them and a subclass can override only the events it handles. SocialFacebookList
 * keeps one as its callback and reports a feed picked in its list to it.
 */
package es.veldevik.motogp.social;

import com.TaltaTec.TaltaTecFeed;
import com.BKMTwitter.BKMTwitterTweet;

public class SocialActionsEventsCallback implements SocialActionsEventsInterface {

	// FACEBOOK LIST
	
	public void facebookPostListDidSelectedItem(SocialFacebookList facebookPostList,
			TaltaTecFeed facebookPost) {

	}
	
	// FACEBOOK POST DETAIL
	
	public void facebookPostDetailDidSelectedClose(SocialFacebookPostDetail facebookPostDetail) {
		
	}
	
	/**
	 * Receives the comment the user wrote and the id of the post it answers; nothing is sent from
	 * here.
	 */
	public void facebookPostDetailDidSelectedCommentWithTextToPostId( SocialFacebookPostDetail facebookPostDetail,
			String text, String postId) {		
	}
	
	// FACEBOOK WRITER
	
	public void facebookWriterDidSelectCancel(SocialFacebookWriter facebookWriter) {
		
	}
	
	/**
	 * Success and failure of a comment send arrive as two separate events, both ignored here.
	 */
	public void facebookWriterDidSendCommentSuccessfull(SocialFacebookWriter facebookWriter) {
		
	}
	
	public void facebookWriterDidFailSendComment(SocialFacebookWriter facebookWriter) {
		
	}
	
	// CONFIRMATION MESSAGE
	
	public void socialConfirmationMessageDidSelectClose(SocialConfirmationMessage confirmationMessage) {
		
	}
	
	// TWITTER LIST
	
	public void twitterTweetListDidSelectedItem(SocialTwitterList twitterList, BKMTwitterTweet twitterTweet) {
		
	}
	
	// TWITTER TWEET DETAIL
	
	public void twitterTweetDetailDidSelectedClose(SocialTwitterTweetDetail tweetDetail) {
		
	}
	
	/**
	 * Receives the reply text and the id of the tweet it answers, and does nothing with them.
	 */
	public void twitterTweetDetailDidSelectedReplyWithTextToTweetId(SocialTwitterTweetDetail tweetDetail, String replyText, String twitterTweetId) {
		
	}
	
	/**
	 * Retweet success and failure come in as separate events with the same detail screen as
	 * argument.
	 */
	public void twitterTweetDetailDidRetweet(SocialTwitterTweetDetail tweetDetail) {
		
	}
	
	public void twitterTweetDetailDidFailedRetweet(SocialTwitterTweetDetail tweetDetail) {
		
	}
	
	// TWITTER WRITER
	
	public void twitterTweetListDidSelectedSendTweetWithText(SocialTwitterList twitterList, String twitterText) {
		
	}
	
	/**
	 * Cancel, success and failure of the tweet writer are three events, all no-ops in this class.
	 */
	public void twitterWriterDidSelectedCancel(SocialTwitterWriter tweetWriter) {
		
	}
	
	public void twitterWriterDidSendTweet(SocialTwitterWriter tweetWriter) {
		
	}
	
	public void twitterWriterDidFailSendTweet(SocialTwitterWriter tweetWriter) {
		
	}
}
