/*
 * Shows a text box for writing a comment on a post and sends it through a TaltaTec instance.
 * getView builds the view once, forces the soft keyboard up, focuses the text box and starts a
 * login without UI. stablishTextForReplyToPostWithId supplies the target post id, which must be
 * set before the send button is used. Send hides both buttons, shows a progress bar and posts the
 * text; the inner FacebookCallback then closes the keyboard and reports success or failure to the
 * SocialActionsEventsInterface, as the cancel button does for a cancel.
 */
package es.veldevik.motogp.social;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.TaltaTec.TaltaTec;
import com.TaltaTec.TaltaTecCallback;
import com.TaltaTec.TaltaTecFeed;
import com.TaltaTec.TaltaTecUser;

import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.Constants;
import es.veldevik.motogplib.R;

import java.util.ArrayList;

public class SocialFacebookWriter implements SocialFacebookEventsInterface{
	
	private RelativeLayout _layout = null;
	/**
	 * Target of the comment; set only by stablishTextForReplyToPostWithId and read by the send
	 * button.
	 */
	private String _postId = null;
	private SocialActionsEventsInterface _callback = null;
	/**
	 * All requests go through this instance, and its events arrive in FacebookCallback.
	 */
	private TaltaTec _facebook = null;	
	
	
	/**
	 * This object stays registered as a login listener until onDestroy is called.
	 */
	public SocialFacebookWriter(SocialActionsEventsInterface callback)
	{
		_callback = callback;
		_facebook = new TaltaTec(SocialHelper.getInstance().getMainActivity(), new FacebookCallback());
		// Registers for facebookLoginResult; onDestroy removes the registration.
		SocialHelper.getInstance().getMainActivity().addFacebookLoginListener(this);

	}
	
	private void applyStyles(RelativeLayout view)
	{
		EditText writer_text = (EditText) view.findViewById(R.id.common_social_facebook_writer_text);
		Button cancelButton = (Button) view.findViewById(R.id.common_social_facebook_writer_cancel_button);
		Button sendButton = (Button) view.findViewById(R.id.common_social_facebook_writer_send_button);
	    

	    writer_text.setTypeface(SocialHelper.getInstance().getConstants().getTypeFaceWithName(Constants.FONT_HELVETICA_NEUE_LTSTD_ROMAN));
	    cancelButton.setTypeface(SocialHelper.getInstance().getConstants().getTypeFaceWithName(Constants.FONT_HELVETICA_NEUE_LTSTD_BD));
	    sendButton.setTypeface(SocialHelper.getInstance().getConstants().getTypeFaceWithName(Constants.FONT_HELVETICA_NEUE_LTSTD_BD));
	    
	}
	
	
	/**
	 * Needs a focused view in the main activity, since that view's window token is passed to
	 * hideSoftInputFromWindow.
	 */
	private void closeKeyboard()
	{
		InputMethodManager inputManager = (InputMethodManager)SocialHelper.getInstance().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(SocialHelper.getInstance().getMainActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private RelativeLayout mountInterface()
	{		
		ApplicationManager app = SocialHelper.getInstance();
		
		RelativeLayout result = (RelativeLayout) app.getLayoutInflater().inflate(R.layout.common_social_facebook_writer, null);
		
		applyStyles(result);
		
		RelativeLayout mainContainer = (RelativeLayout) result.findViewById(R.id.common_social_facebook_writer_main_container);
		// Registering a listener makes the container clickable, so taps on it stop here instead of
		// reaching views behind it.
		mainContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
		
		Button cancelButton = (Button) result.findViewById(R.id.common_social_facebook_writer_cancel_button);
		Button sendButton = (Button) result.findViewById(R.id.common_social_facebook_writer_send_button);
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The keyboard is hidden before the callback is told, while the text box still has
				// focus.
				closeKeyboard();
				_callback.facebookWriterDidSelectCancel(SocialFacebookWriter.this);				
			}
		});
		
		sendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				EditText inputText = (EditText) _layout.findViewById(R.id.common_social_facebook_writer_text);
				
				// Empty text sends nothing and changes no view; text of only spaces counts as
				// non-empty and is sent.
				if (inputText.getText().toString().length() > 0)
				{
					
					((ProgressBar)_layout.findViewById(R.id.common_social_facebook_writer_sending_progress)).setVisibility(View.VISIBLE);
					
					Button cancelButton = (Button) _layout.findViewById(R.id.common_social_facebook_writer_cancel_button);
					Button sendButton = (Button) _layout.findViewById(R.id.common_social_facebook_writer_send_button);
					
					// With both buttons hidden, neither send nor cancel can be tapped while the
					// comment request is pending; the progress bar shows in their place.
					sendButton.setVisibility(View.INVISIBLE);
					cancelButton.setVisibility(View.INVISIBLE);
					
				
					
					// The result comes back through facebookDidCommentedSuccessfullWithCommentId
					// or facebookDidCommentedFailedWithResponse.
					_facebook.commentOnObjectWithIdAndText(_postId, inputText.getText().toString());
				}
				
			}
		});
	
		
		EditText inputText = (EditText) result.findViewById(R.id.common_social_facebook_writer_text);																	
		InputMethodManager imm = (InputMethodManager)SocialHelper.getInstance().getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up; closeKeyboard hides it on cancel and after a comment
		// result.
		imm.toggleSoftInputFromWindow(inputText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
		
		inputText.requestFocus();
				
		// The silent login starts the first time getView builds the view, not at construction.
		_facebook.loginShowingUI(false);
		
		return result;
		
	}

	
	/**
	 * Only the comment result events do work here; all others just print to standard output.
	 */
	private class FacebookCallback extends TaltaTecCallback
	{
		

		@Override
		public void facebookDidLoginOk() {
			System.out.println("LOGIN OK");
			
		}

		@Override
		public void facebookDidLoginFailedOnFacebookWithResponse(
				Exception exception) {
			System.out.println("LOGIN FAILED");
			
		}

		@Override
		public void facebookDidRetrievedUserInfo(TaltaTecUser userInfo) {
			System.out.println("RETRIEVED USER INFO");
			
		}

		@Override
		public void facebookDidRetrievedUserFeeds(
				ArrayList<TaltaTecFeed> feeds) {		

			System.out.println("RETRIEVED USER FEEDS");
			
		}

		@Override
		public void facebookDidRetrievedPageFeeds(
				ArrayList<TaltaTecFeed> feeds) {
			System.out.println("RETRIEVED PAGE FEEDS");
			
		}

		@Override
		public void facebookDidPostSuccessfullOnUserFeedsWithPostID(
				String newPostId) {
			System.out.println("POST SUCCESSFULL ON USER FEED. FEED ID: "+newPostId);
			
		}

		@Override
		public void facebookDidPostSuccessfullOnPageWithPostID(String newPostId) {
			System.out.println("POST SUCCESSFULL ON PAGE FEED. FEED ID: "+newPostId);
			
		}

		@Override
		public void facebookDidPostFailedOnUserFeedsWithResponse(
				Exception exception) {
			System.out.println("DID POST FAILED ON USER FEED");
			
		}

		@Override
		public void facebookDidPostFailedOnPageWithResponse(Exception exception) {
			System.out.println("DID POST FAILED ON PAGE FEED");
			
		}

		@Override
		public void facebookDidCommentedSuccessfullWithCommentId(
				String newCommentId) {
			
			// Closes the keyboard, then tells the callback, whichever way the request ended.
			closeKeyboard();
			_callback.facebookWriterDidSendCommentSuccessfull(SocialFacebookWriter.this);
			System.out.println("DID COMMENT WITH ID: "+newCommentId);
			
		}

		@Override
		public void facebookDidCommentedFailedWithResponse(Exception exception) {
			
			closeKeyboard();
			_callback.facebookWriterDidFailSendComment(SocialFacebookWriter.this);
			System.out.println("DID FAILED COMMENT");
			
		}

		@Override
		public void facebookDidLikedSuccessfullForObjectId(String objectId) {
			System.out.println("DID LIKED SUCCESSFULL FOR ID: "+objectId);
		}

		@Override
		public void facebookDidLikedFailedForObjectIdAndResponse(
				String objectId, Exception exception) {
			System.out.println("DID LIKED FAILED FOR ID: "+objectId);
		}

		@Override
		public void facebookDidUnlikedSuccessfullForObjectId(String objectId) {
			System.out.println("DID UNLIKED FOR ID: "+objectId);
		}

		@Override
		public void facebookDidUnlikedFailedForObjectIdAndResponse(
				String objectId, Exception exception) {
			System.out.println("DID UNLIKED FAILED FOR ID: "+objectId);
		}

		
	
	}
	
	
	
	@Override
	public void facebookLoginResult(int requestCode, int resultCode, Intent data) {
		
		if (_facebook != null)
		{
			// Passes the activity result to the TaltaTec instance through onActivityResult.
			_facebook.onActivityResult(requestCode, resultCode, data);			
		}
		
	}
	
	
	public RelativeLayout getView()
	{
		// Built once; later calls return the same view without forcing the keyboard or logging in
		// again.
		if (_layout == null)
		{
			_layout = mountInterface();
		}
		
		return _layout;
		
	}
	
	
	public void stablishTextForReplyToPostWithId(String initialText, String postId)
	{
		// Only postId is kept; it must be set before the user taps send.
		_postId = postId;
		
	}
	
	public void onDestroy()
	{
		// Undoes the addFacebookLoginListener call made in the constructor.
		SocialHelper.getInstance().getMainActivity().removeFacebookLoginListener(this);
	}

}
