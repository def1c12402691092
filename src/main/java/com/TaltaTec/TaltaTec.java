/*
 * Logs in and out through the Facebook SDK's active Session and sends like and comment requests to
 * the Graph API, reporting each result to the delegate. Login passes a status callback to
 * Session.openActiveSession, and that callback turns an opened session into success and any other
 * state into an Exception. Likes and comments both go through sendRequest, which runs a Request on
 * the active session in a RequestAsyncTask. Their callbacks turn the Response into success or
 * failure with idOfResponse and exceptionOfResponse. The hosting activity must forward its
 * onActivityResult here so that a login with UI can finish.
 */
package com.TaltaTec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Facebook access over the active Session: login, logout, feeds, likes and comments. Every request
 * is asynchronous and its outcome goes to the delegate given at construction.
 */
public class TaltaTec 
{
	/**
	 * Used both to open the session and to route the login result back to it.
	 */
	private Activity _activity = null;
	/**
	 * May be null; every callback checks it first and then drops the outcome.
	 */
	private TaltaTecDelegate _delegate = null;

	public TaltaTec(Activity activity, TaltaTecDelegate delegate)
	{
		this._activity = activity;
		this._delegate = delegate;
	}
	
	public boolean userIsLogged()
	{
		Session aActiveSession = Session.getActiveSession();
		
		return((aActiveSession != null) && aActiveSession.isOpened());
	}
	
	/**
	 * With showUI false only a stored open session logs in; without one the failure is reported at
	 * once.
	 */
	public void loginShowingUI(boolean showUI)
	{
		Session.StatusCallback aStatusCallback = new Session.StatusCallback()
		{
			@Override
			public void call(Session session, SessionState state, Exception exception) 
			{
				if (TaltaTec.this._delegate == null) return;
				
				if (session.isOpened())
				{
					TaltaTec.this._delegate.facebookDidLoginOk();
				}
				else
				{
					// With no exception from the SDK, the state names the failure, e.g. "Facebook
					// session CLOSED_LOGIN_FAILED".
					TaltaTec.this._delegate.facebookDidLoginFailedOnFacebookWithResponse((exception != null) ? exception : new Exception("Facebook session " + state));
				}
			}
		};
		
		Session aSession = Session.openActiveSession(this._activity, showUI, aStatusCallback);
		
		// Reported here because no session was opened for the status callback to report on.
		if ((aSession == null) && (this._delegate != null))
		{
			this._delegate.facebookDidLoginFailedOnFacebookWithResponse(new Exception("No stored Facebook session"));
		}
	}
	
	public void logout()
	{
		Session aActiveSession = Session.getActiveSession();
		
		if (aActiveSession != null)
		{
			// Clears the stored token too, so a later loginShowingUI(false) finds nothing stored
			// and fails at once.
			aActiveSession.closeAndClearTokenInformation();
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Session aActiveSession = Session.getActiveSession();
		
		if (aActiveSession != null)
		{
			// Without this forwarding from the activity, the result of the login dialog never
			// reaches the session.
			aActiveSession.onActivityResult(this._activity, requestCode, resultCode, data);
		}
	}
	
	public TaltaTecSearcher getSearcherForPageIdFeeds(String pageId)
	{
		return(new TaltaTecFeedSearcher(pageId));
	}
	
	public TaltaTecSearcher getSearcherForCommentsOnPageId(String pageId)
	{
		return(new TaltaTecCommentSearcher(pageId));
	}
	
	public void likeObjectWithId(final String objectId)
	{
		// Takes no parameters; success is judged only by the absence of an error.
		this.sendRequest(objectId + "/likes", null, HttpMethod.POST, new Request.Callback()
		{
			@Override
			public void onCompleted(Response response) 
			{
				if (TaltaTec.this._delegate == null) return;
				
				if (response.getError() == null)
				{
					TaltaTec.this._delegate.facebookDidLikedSuccessfullForObjectId(objectId);
				}
				else
				{
					TaltaTec.this._delegate.facebookDidLikedFailedForObjectIdAndResponse(objectId, TaltaTec.exceptionOfResponse(response));
				}
			}
		});
	}
	
	public void commentOnObjectWithIdAndText(String objectId, String text)
	{
		Bundle aParams = new Bundle();
		aParams.putString("message", text);
		
		this.sendRequest(objectId + "/comments", aParams, HttpMethod.POST, new Request.Callback()
		{
			@Override
			public void onCompleted(Response response) 
			{
				if (TaltaTec.this._delegate == null) return;
				
				// Success needs a returned id, so an answer without an error but also without an
				// id is reported as a failure.
				String aCommentId = TaltaTec.idOfResponse(response);
				if (aCommentId != null)
				{
					TaltaTec.this._delegate.facebookDidCommentedSuccessfullWithCommentId(aCommentId);
				}
				else
				{
					TaltaTec.this._delegate.facebookDidCommentedFailedWithResponse(TaltaTec.exceptionOfResponse(response));
				}
			}
		});
	}
	
	/**
	 * Sent even without an open session, so that the session error reaches the callback.
	 */
	private void sendRequest(String graphPath, Bundle params, HttpMethod method, Request.Callback callback)
	{
		// A null params becomes an empty Bundle before the Request is built.
		Request aRequest = new Request(Session.getActiveSession(), graphPath, (params != null) ? params : new Bundle(), method, callback);
		
		RequestAsyncTask aTask = new RequestAsyncTask(aRequest);
		// Returns at once; the callback runs later, when the task completes.
		aTask.execute();
	}
	
	/**
	 * The "id" of a successful answer, or null when the request failed.
	 */
	private static String idOfResponse(Response response)
	{
		if ((response.getError() != null) || (response.getGraphObject() == null)) return(null);
		
		return((String)response.getGraphObject().getProperty("id"));
	}
	
	private static Exception exceptionOfResponse(Response response)
	{
		FacebookRequestError aError = response.getError();
		
		// The fallback text covers answers that had no error but still counted as failures, such
		// as a comment with no id.
		return(new Exception((aError != null) ? aError.getErrorMessage() : "Facebook request failed"));
	}
}
