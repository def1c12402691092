/*
 * Callbacks for a Facebook client: login, user or page feeds retrieved, posts to the user feed or
 * a page, user info, and the results of like, unlike and comment. Each action has a success form
 * and a failure form that carries an Exception.
 */
package com.TaltaTec;

import java.util.ArrayList;

public interface TaltaTecDelegate 
{	
	public void facebookDidLoginOk();
	public void facebookDidLoginFailedOnFacebookWithResponse(Exception exc);

	public void facebookDidRetrievedUserFeeds(ArrayList<TaltaTecFeed> newFeeds);
	public void facebookDidRetrievedPageFeeds(ArrayList<TaltaTecFeed> newFeeds);
	
	public void facebookDidPostSuccessfullOnUserFeedsWithPostID(String postId);
	public void facebookDidPostFailedOnUserFeedsWithResponse(Exception exc);
	
	public void facebookDidPostSuccessfullOnPageWithPostID(String postId);
	public void facebookDidPostFailedOnPageWithResponse(Exception exc);
	
	public void facebookDidRetrievedUserInfo(TaltaTecUser userInfo);

	public void facebookDidLikedSuccessfullForObjectId(String objectId);
	/**
	 * The like and unlike failure forms also carry the object id, so the receiver knows which
	 * object the call was for.
	 */
	public void facebookDidLikedFailedForObjectIdAndResponse(String objectId, Exception ex);
	
	public void facebookDidUnlikedSuccessfullForObjectId(String objectId);
	public void facebookDidUnlikedFailedForObjectIdAndResponse(String objectId, Exception ex);
	
	public void facebookDidCommentedSuccessfullWithCommentId(String commentId);
	public void facebookDidCommentedFailedWithResponse(Exception ex);
}
