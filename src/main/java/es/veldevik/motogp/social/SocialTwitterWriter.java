/*
 * Lets the user write a new tweet or a reply and sends it. getView inflates and wires the composer
 * once. stablishTextToSendTweet or stablishTextForReplyToTweetWithId then fill the text box and
 * decide whether Send posts or replies. Send hides both buttons, shows a progress bar and hands
 * the text to the composer's own BKMTwitter. The post or reply outcome is passed back on the main
 * thread after the keyboard is closed, and a counter shows how many of 140 chars are left.
 */
package es.veldevik.motogp.social;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BKMTwitter.BKMTwitter;
import com.BKMTwitter.BKMTwitterCallback;
import com.BKMTwitter.BKMTwitterSession;

import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.Constants;
import es.veldevik.motogplib.R;

/**
 * A reply and a new tweet differ only in _tweetIdToReply, and both report through the same two
 * listener methods.
 */
public class SocialTwitterWriter 
{
	/* ----------------------------------------------------------------------------------------------
	 * GLOBAL PROPERTIES
	 ---------------------------------------------------------------------------------------------- */
	private RelativeLayout 				_layout = null;
	private SocialActionsEventsCallback _callback = null;
	/**
	 * Own client for this composer; only postText and replyTweetWithId are ever called on it.
	 */
	private BKMTwitter					_twitter = null;
		
	/**
	 * Holds the id of the tweet being answered as decimal text, or null for a new tweet. Send
	 * treats null and empty alike as a new tweet; otherwise it parses the id with Long.parseLong.
	 * For example, "123" becomes reply id 123, and text that is not a number throws
	 * NumberFormatException.
	 */
	private String _tweetIdToReply = null;
	
	/* ----------------------------------------------------------------------------------------------
	 * CONSTRUCTOR
	 ---------------------------------------------------------------------------------------------- */
	public SocialTwitterWriter( SocialActionsEventsCallback callback )
	{
		_callback = callback;
		_twitter = new BKMTwitter(new TwitterCallback(), SocialHelper.getInstance().getMainActivity());
	}
	
	/* ----------------------------------------------------------------------------------------------
	 * PRIVATE METHODS
	 ---------------------------------------------------------------------------------------------- */
	private void closeKeyboard() 
	{
		// Hides the soft keyboard of the main activity's window. The window token comes from
		// getCurrentFocus, so some view there must have focus when this runs.
		InputMethodManager inputManager = ( InputMethodManager ) SocialHelper.getInstance().getContext().getSystemService( Context.INPUT_METHOD_SERVICE );
	    inputManager.hideSoftInputFromWindow( SocialHelper.getInstance().getMainActivity()
	    		.getCurrentFocus()
	    		.getWindowToken(), 
	    		InputMethodManager.HIDE_NOT_ALWAYS );
	}
	
	private void applyStyles( RelativeLayout view )
	{
		EditText 	writer_text 		= ( EditText )view.findViewById( R.id.common_social_twitter_writer_text );
		TextView 	word_count 			= ( TextView )view.findViewById( R.id.common_social_twitter_writer_word_count );
		Button 		cancelButton 		= ( Button )view.findViewById( R.id.common_social_twitter_writer_cancel_button ),
					sendButton 			= ( Button )view.findViewById( R.id.common_social_twitter_writer_send_button );
		
		// Roman face for the text box and counter, and bold for the two buttons.
		writer_text.setTypeface( SocialHelper.getInstance().getConstants().getTypeFaceWithName( Constants.FONT_HELVETICA_NEUE_LTSTD_ROMAN ) );
		word_count.setTypeface( SocialHelper.getInstance().getConstants().getTypeFaceWithName( Constants.FONT_HELVETICA_NEUE_LTSTD_ROMAN ) );
		
		cancelButton.setTypeface( SocialHelper.getInstance().getConstants().getTypeFaceWithName( Constants.FONT_HELVETICA_NEUE_LTSTD_BD ) );
		sendButton.setTypeface( SocialHelper.getInstance().getConstants().getTypeFaceWithName( Constants.FONT_HELVETICA_NEUE_LTSTD_BD ) );
	}
	
	private RelativeLayout mountInterface()
	{
		ApplicationManager 	app 			= SocialHelper.getInstance();
		RelativeLayout 		result 			= null;
	
		result = ( RelativeLayout )app.getLayoutInflater().inflate( R.layout.common_social_twitter_writer, null );
		
		this.applyStyles( result );
		RelativeLayout mainContainer = ( RelativeLayout )result.findViewById( R.id.common_social_twitter_writer_main_container );
		// The empty listener makes the container clickable, so taps on the composer are consumed
		// rather than reaching what lies behind it.
		mainContainer.setOnClickListener( new View.OnClickListener()
		{
			public void onClick( View v )
			{
				// No Interaction
			}
		});
		
		Button cancelButton = ( Button )result.findViewById( R.id.common_social_twitter_writer_cancel_button );
		cancelButton.setOnClickListener( new View.OnClickListener()
		{
			public void onClick( View v )
			{
				// Cancel only tells the listener; the keyboard, text and reply target are left as
				// they are.
				_callback.twitterWriterDidSelectedCancel( SocialTwitterWriter.this );
			}
		});
		
		Button sendButton = ( Button )result.findViewById( R.id.common_social_twitter_writer_send_button );
		sendButton.setOnClickListener( new View.OnClickListener()
		{
			public void onClick( View v )
			{
				// Views are looked up through _layout rather than result; by the time Send can be
				// tapped, getView has stored the result there.
				EditText input_text = ( EditText )_layout.findViewById( R.id.common_social_twitter_writer_text );
				( ( ProgressBar )_layout.findViewById( R.id.common_social_twitter_writer_sending_progress ) ).setVisibility( View.VISIBLE );
				
				Button		cancelButton = ( Button )_layout.findViewById( R.id.common_social_twitter_writer_cancel_button ),
					 		sendButton = ( Button )_layout.findViewById( R.id.common_social_twitter_writer_send_button ); 
				
				// Hiding both buttons while the progress bar shows means no second Send or Cancel
				// can be tapped while the request is out; nothing in this class shows them again.
				sendButton.setVisibility( View.INVISIBLE );
				cancelButton.setVisibility( View.INVISIBLE );
				
				// A non-empty id means a reply; otherwise the text goes out as a plain post.
				if( _tweetIdToReply != null && _tweetIdToReply.length() > 0 )
				{
					_twitter.replyTweetWithId( Long.parseLong( _tweetIdToReply ), input_text.getText().toString() );
				}
				else
				{
					_twitter.postText( input_text.getText().toString() );
				}
			}
		});
		
		// Contador de Carácteres
		TextView	wordCounter = ( TextView )result.findViewById( R.id.common_social_twitter_writer_word_count );
					// The counter starts at the full allowance, and the watcher below updates it
					// on each edit.
					wordCounter.setText( "140" );
		
		EditText inputText = ( EditText )result.findViewById( R.id.common_social_twitter_writer_text );
					
		InputFilter[] FilterArray = new InputFilter[1];
		// LengthFilter caps the box at 140 chars, so typing or pasting beyond that is cut off.
		FilterArray[0] = new InputFilter.LengthFilter( 140 );

		inputText.setFilters( FilterArray );
						
	    inputText.addTextChangedListener(new TextWatcher() 
	    {
	    	public void onTextChanged( CharSequence s, int start, int before, int count )
	    	{
	    		// nothing to do
	    	}
	    	
	    	public void beforeTextChanged( CharSequence s, int start, int count, int after )
	    	{
	    		// nothing to do
	    	}
	    	
	        public void afterTextChanged( Editable editText )
	        {
	        	// The counter counts chars, not words: 25 chars typed gives 140 - 25 = 115. With
	        	// the filter above, the length stays within 140, and this check keeps the counter
	        	// from ever showing a negative number.
	        	if( editText.length() <= 140 )
	        	{
	        		TextView	wordCounter = ( TextView )_layout.findViewById( R.id.common_social_twitter_writer_word_count );
	        					wordCounter.setText( String.valueOf( 140 - editText.length() ) );
	        	}
	        }
	    });
		
		return result;
	}

	/* ----------------------------------------------------------------------------------------------
	 * PUBLIC METHODS
	 ---------------------------------------------------------------------------------------------- */
	
	public void stablishTextForReplyToTweetWithId( String text, String tweetId )
	{
		// Requires getView first, since the text goes into _layout. Setting the text fires the
		// watcher, so the counter matches the preset text: "@motogp" leaves 133.
		_tweetIdToReply = tweetId;
		
		EditText input_text = ( EditText )_layout.findViewById( R.id.common_social_twitter_writer_text );
		input_text.setText( text );
	}
	
	public void stablishTextToSendTweet( String text )
	{
		// Passing null clears any reply target left from an earlier reply, so Send then posts a
		// new tweet.
		stablishTextForReplyToTweetWithId( text, null );
	}
	
	public RelativeLayout getView()
	{
		// Inflated and wired on the first call only, then the same view is returned.
		if( _layout == null )
			_layout = mountInterface(); 
			
		return _layout;
	}
	
	public void onDestroy()
	{
	}
	
	/* ----------------------------------------------------------------------------------------------
	 * TWITTER CALLBACKS
	 ---------------------------------------------------------------------------------------------- */
	private class TwitterCallback extends BKMTwitterCallback
	{
		/**
		 * Login results are ignored; the composer never starts a login through its client.
		 */
		@Override
		public void bkmTwitterDidLoginWithSessionInfo(BKMTwitter bkmTwitter,
				BKMTwitterSession sessionInfo) 
		{
		}

		@Override
		public void bkmTwitterDidLoginCanceled(BKMTwitter bkmTwitter) 
		{
		}

		@Override
		public void bkmTwitterDidLoginFailed(BKMTwitter bkmTwitter) 
		{
		}
		
		@Override
		public void bkmTwitterDidPost( BKMTwitter bkmTwitter ) 
		{
			// The keyboard and listener work need the main thread, hence runOnUiThread; the
			// keyboard is closed before the listener learns of the result.
			SocialHelper.getInstance().getMainActivity().runOnUiThread( new Runnable() 
			{
				public void run() 
				{
					SocialTwitterWriter.this.closeKeyboard();
					SocialTwitterWriter.this._callback.twitterWriterDidSendTweet( SocialTwitterWriter.this );
				}
			});
		}
		
		@Override
		public void bkmTwitterDidPostFailed( BKMTwitter bkmTwitter ) 
		{
			SocialHelper.getInstance().getMainActivity().runOnUiThread( new Runnable() 
			{
				public void run() 
				{
					SocialTwitterWriter.this.closeKeyboard();
					// A failed post also closes the keyboard first, then reports through
					// twitterWriterDidFailSendTweet.
					SocialTwitterWriter.this._callback.twitterWriterDidFailSendTweet( SocialTwitterWriter.this );
				}
			});
		}
		
		/**
		 * Retweet and favourite outcomes are ignored or left to the base class; the composer never
		 * requests those actions.
		 */
		@Override
		public void bkmTwitterDidRetweet( BKMTwitter bkmTwitter ) 
		{
		}
		
		@Override
		public void bkmTwitterDidRetweetFailed( BKMTwitter bkmTwitter ) 
		{
			super.bkmTwitterDidRetweetFailed( bkmTwitter );
		}
		
		@Override
		public void bkmTwitterDidMarkAsFavorite( BKMTwitter bkmTwitter ) 
		{
			super.bkmTwitterDidMarkAsFavorite( bkmTwitter );
		}
		
		@Override
		public void bkmTwitterDidMarkAsFavoriteFailed( BKMTwitter bkmTwitter ) 
		{
			super.bkmTwitterDidMarkAsFavoriteFailed( bkmTwitter );
		}
		

		
		@Override
		public void bkmTwitterDidUnmarkAsFavorite( BKMTwitter bkmTwitter ) 
		{
			super.bkmTwitterDidUnmarkAsFavorite( bkmTwitter );
		}
		
		@Override
		public void bkmTwitterDidUnmarkAsFavoriteFailed( BKMTwitter bkmTwitter ) 
		{
			super.bkmTwitterDidUnmarkAsFavoriteFailed( bkmTwitter );
		}
		

		
		@Override
		public void bkmTwitterDidReply( BKMTwitter bkmTwitter ) 
		{
			// A sent reply is reported through the same success method as a new post, so the
			// listener cannot tell them apart by method.
			SocialHelper.getInstance().getMainActivity().runOnUiThread( new Runnable() 
			{
				public void run() 
				{
					SocialTwitterWriter.this.closeKeyboard();
					SocialTwitterWriter.this._callback.twitterWriterDidSendTweet( SocialTwitterWriter.this );
				}
			});
		}
		
		@Override
		public void bkmTwitterDidReplyFailed( BKMTwitter bkmTwitter ) 
		{
			// Failure mirrors success: the keyboard is closed first, then
			// twitterWriterDidFailSendTweet is called, the same method used for failed posts.
			SocialHelper.getInstance().getMainActivity().runOnUiThread( new Runnable() 
			{
				public void run() 
				{
					SocialTwitterWriter.this.closeKeyboard();
					SocialTwitterWriter.this._callback.twitterWriterDidFailSendTweet( SocialTwitterWriter.this );
				}
			});
		}

		/**
		 * The credentials and callback URL given to the client come from Constants.
		 */
		@Override
		public String getTwitterConsumerKey() 
		{
			return Constants.TWITTER_CONSUMER_KEY;
		}

		@Override
		public String getTwitterConsumerSecret() 
		{
			return Constants.TWITTER_CONSUMER_SECRET;
		}

		@Override
		public String getTwitterCallback() 
		{
			return Constants.TWITTER_CALL_BACK_URL;
		}
	}
}
