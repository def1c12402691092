/*
 * Implements every TaltaTecDelegate method with an empty body, so a subclass overrides only the
 * outcomes it cares about and the rest are dropped.
 */
package com.TaltaTec;

import java.util.ArrayList;

/**
 * Empty implementation of every delegate method; subclasses override the outcomes they need.
 */
public class TaltaTecCallback implements TaltaTecDelegate
{
	@Override
	public void facebookDidLoginOk()
	{
	}

	/**
	 * TaltaTec always passes a non-null Exception here, either the SDK's own or one naming the
	 * session state.
	 */
	@Override
	public void facebookDidLoginFailedOnFacebookWithResponse(Exception exc)
	{
	}

	@Override
	public void facebookDidRetrievedUserFeeds(ArrayList<TaltaTecFeed> newFeeds)
	{
	}

	@Override
	public void facebookDidRetrievedPageFeeds(ArrayList<TaltaTecFeed> newFeeds)
	{
	}

	@Override
	public void facebookDidPostSuccessfullOnUserFeedsWithPostID(String postId)
	{
	}

	@Override
	public void facebookDidPostFailedOnUserFeedsWithResponse(Exception exc)
	{
	}

	@Override
	public void facebookDidPostSuccessfullOnPageWithPostID(String postId)
	{
	}

	@Override
	public void facebookDidPostFailedOnPageWithResponse(Exception exc)
	{
	}

	@Override
	public void facebookDidRetrievedUserInfo(TaltaTecUser userInfo)
	{
	}

	@Override
	public void facebookDidLikedSuccessfullForObjectId(String objectId)
	{
	}

	/**
	 * objectId tells which of several likes in flight failed.
	 */
	@Override
	public void facebookDidLikedFailedForObjectIdAndResponse(String objectId, Exception ex)
	{
	}

	@Override
	public void facebookDidUnlikedSuccessfullForObjectId(String objectId)
	{
	}

	@Override
	public void facebookDidUnlikedFailedForObjectIdAndResponse(String objectId, Exception ex)
	{
	}

	@Override
	public void facebookDidCommentedSuccessfullWithCommentId(String commentId)
	{
	}

	/**
	 * The Exception carries the Graph API error message, or a fixed text when the answer had no
	 * id.
	 */
	@Override
	public void facebookDidCommentedFailedWithResponse(Exception ex)
	{
	}
}
