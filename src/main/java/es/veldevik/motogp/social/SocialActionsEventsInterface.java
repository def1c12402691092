/*
 * Events the social screens raise to their owner: an item picked in the Facebook or Twitter list,
 * a detail screen closed, a comment, reply or tweet requested, and sends or retweets that succeed
 * or fail. Each method takes the screen that raised it as its first argument, so one receiver can
 * serve several screens at once.
 */
package es.veldevik.motogp.social;

import com.TaltaTec.TaltaTecFeed;
import com.BKMTwitter.BKMTwitterTweet;

public interface SocialActionsEventsInterface {

	// FACEBOOK LIST
	
	void facebookPostListDidSelectedItem(SocialFacebookList facebookPostList,
			TaltaTecFeed facebookPost);
	
	// FACEBOOK POST DETAIL
	
	void facebookPostDetailDidSelectedClose(SocialFacebookPostDetail facebookPostDetail);
	
	/**
	 * text is what the user wrote and postId names the Facebook post it answers.
	 */
	void facebookPostDetailDidSelectedCommentWithTextToPostId( SocialFacebookPostDetail facebookPostDetail,
			String text, String postId);
	
	// FACEBOOK WRITER
	
	void facebookWriterDidSelectCancel(SocialFacebookWriter facebookWriter);
	
	/**
	 * Success and failure outcomes of sending a comment from the writer.
	 */
	void facebookWriterDidSendCommentSuccessfull(SocialFacebookWriter facebookWriter);
	
	void facebookWriterDidFailSendComment(SocialFacebookWriter facebookWriter);
	
	// CONFIRMATION MESSAGE
	
	void socialConfirmationMessageDidSelectClose(SocialConfirmationMessage confirmationMessage);
	
	// TWITTER LIST
	
	void twitterTweetListDidSelectedItem(SocialTwitterList twitterList, BKMTwitterTweet twitterTweet);
	
	// TWITTER TWEET DETAIL
	
	void twitterTweetDetailDidSelectedClose(SocialTwitterTweetDetail tweetDetail);
	
	/**
	 * replyText is the reply body and twitterTweetId names the tweet it answers.
	 */
	void twitterTweetDetailDidSelectedReplyWithTextToTweetId(SocialTwitterTweetDetail tweetDetail, String replyText, String twitterTweetId);
	
	void twitterTweetDetailDidRetweet(SocialTwitterTweetDetail tweetDetail);
	
	void twitterTweetDetailDidFailedRetweet(SocialTwitterTweetDetail tweetDetail);
	
	// TWITTER WRITER
	
	void twitterTweetListDidSelectedSendTweetWithText(SocialTwitterList twitterList, String twitterText);
	
	void twitterWriterDidSelectedCancel(SocialTwitterWriter tweetWriter);
	
	void twitterWriterDidSendTweet(SocialTwitterWriter tweetWriter);
	
	void twitterWriterDidFailSendTweet(SocialTwitterWriter tweetWriter);
}
