/*
 * Shows one tweet in an inflated panel and turns taps on it into actions. getView inflates and
 * wires the panel once and caches it. showTweet then fills in the avatar, name and text, and
 * stores the tweet that the tap handlers read. Close and reply go straight to the
 * SocialActionsEventsCallback, and reply passes a mention text and the tweet id as a string.
 * Retweet and favourite are sent through the panel's own BKMTwitter, and only retweet results come
 * back to the listener, switched onto the main thread first.
 */
package es.veldevik.motogp.social;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BKMTwitter.BKMTwitter;
import com.BKMTwitter.BKMTwitterCallback;
import com.BKMTwitter.BKMTwitterSession;
import com.BKMTwitter.BKMTwitterTweet;

import es.veldevik.motogp.main.UIImage;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.Constants;
import es.veldevik.motogplib.R;

/**
 * Detail panel for one tweet. Close and reply are handed to the callback. Retweet and favourite
 * are sent through this panel's own BKMTwitter, and only the retweet's outcome is reported back.
 */
public class SocialTwitterTweetDetail 
{
	/* ----------------------------------------------------------------------------------------------
	 * GLOBAL PROPERTIES
	 ---------------------------------------------------------------------------------------------- */
	SocialActionsEventsCallback _callback = null;
	/**
	 * Inflated panel, null until the first getView call; showTweet looks its views up here, so
	 * getView has to run before showTweet.
	 */
	RelativeLayout 				_layout = null;
	/**
	 * Tweet last passed to showTweet; the reply, retweet and favourite handlers read it on every
	 * tap, so they need showTweet to have run first.
	 */
	BKMTwitterTweet				_tweet = null;
	/**
	 * Client used only for the retweet and favourite taps; its results arrive in the inner
	 * TwitterCallback.
	 */
	BKMTwitter					_twitter = null;
	
	/* ----------------------------------------------------------------------------------------------
	 * CONSTRUCTOR
	 ---------------------------------------------------------------------------------------------- */
	public SocialTwitterTweetDetail( SocialActionsEventsCallback callback )
	{
		_callback = callback;
		// Each panel owns a client wired to its own TwitterCallback, so results from this client
		// reach only this panel's listener.
		_twitter = new BKMTwitter(new TwitterCallback(), SocialHelper.getInstance().getMainActivity());
	}
	
	/* ----------------------------------------------------------------------------------------------
	 * PRIVATE METHODS
	 ---------------------------------------------------------------------------------------------- */
	private void applyStyles( RelativeLayout view )
	{
		TextView	user				= ( TextView )view.findViewById( R.id.common_social_twitter_tweet_detail_user ),
					message				= ( TextView )view.findViewById( R.id.common_social_twitter_tweet_detail_message ),
					replyText			= ( TextView )view.findViewById( R.id.common_social_twitter_tweet_detail_share_options_reply_text ),
					retweetText			= ( TextView )view.findViewById( R.id.common_social_twitter_tweet_detail_share_options_retweet_text ),
					favouriteText		= ( TextView )view.findViewById( R.id.common_social_twitter_tweet_detail_share_options_favourite_text );
		
		// Bold face for the user name and roman for the tweet text; the three action labels below
		// share one italic face.
		user.setTypeface( SocialHelper.getInstance().getConstants().getTypeFaceWithName( Constants.FONT_HELVETICA_NEUE_LTSTD_BD ) );
		message.setTypeface( SocialHelper.getInstance().getConstants().getTypeFaceWithName( Constants.FONT_HELVETICA_NEUE_LTSTD_ROMAN ) );
		
		replyText.setTypeface( SocialHelper.getInstance().getConstants().getTypeFaceWithName( Constants.FONT_KLAVIKA_MEDIUM_ITALIC ) );
		retweetText.setTypeface( SocialHelper.getInstance().getConstants().getTypeFaceWithName( Constants.FONT_KLAVIKA_MEDIUM_ITALIC ) );
		favouriteText.setTypeface( SocialHelper.getInstance().getConstants().getTypeFaceWithName( Constants.FONT_KLAVIKA_MEDIUM_ITALIC ) );	
	}
	
	/**
	 * Inflates the detail layout, styles it and attaches every tap handler; getView calls it once
	 * and caches the result.
	 */
	private RelativeLayout mountInterface()
	{
		ApplicationManager 	app 			= SocialHelper.getInstance();
		RelativeLayout 		result 			= null;
	
		result = ( RelativeLayout )app.getLayoutInflater().inflate( R.layout.common_social_twitter_tweet_detail, null );
		
		this.applyStyles( result );
		RelativeLayout mainContainer = ( RelativeLayout )result.findViewById( R.id.common_social_twitter_tweet_detail_main_container );
		// An empty listener still makes the container clickable, so taps on the panel are consumed
		// instead of reaching views behind it.
		mainContainer.setOnClickListener( new View.OnClickListener()
		{
			public void onClick( View v )
			{
				// No Interaction
			}
		});
		
		ImageButton closeButton = ( ImageButton )result.findViewById( R.id.common_social_twitter_tweet_detail_close_button );
		closeButton.setOnClickListener( new View.OnClickListener()
		{
			public void onClick( View v )
			{
				// Closing is left to the listener; the panel does not remove itself from any
				// parent.
				_callback.twitterTweetDetailDidSelectedClose( SocialTwitterTweetDetail.this );
			}
		});
		
		LinearLayout	replyContainer			= ( LinearLayout )result.findViewById( R.id.common_social_twitter_tweet_detail_share_options_reply_container ),
						retweetContainer 		= ( LinearLayout )result.findViewById( R.id.common_social_twitter_tweet_detail_share_options_retweet_container ),
						favouriteContainer		= ( LinearLayout )result.findViewById( R.id.common_social_twitter_tweet_detail_share_options_favourite_container );
		
		// Reply Options
		replyContainer.setOnClickListener( new View.OnClickListener()
		{
			public void onClick( View v )
			{
				// The reply text is the author's screen name with a leading @, so screen name
				// motogp gives "@motogp". The numeric id is sent as decimal text, the form that
				// SocialTwitterWriter.stablishTextForReplyToTweetWithId takes.
				SocialTwitterTweetDetail.this._callback.twitterTweetDetailDidSelectedReplyWithTextToTweetId( SocialTwitterTweetDetail.this, "@" + SocialTwitterTweetDetail.this._tweet.tweetUser().userScreenName(), String.valueOf( SocialTwitterTweetDetail.this._tweet.tweetId() ) );
			}
		});
	
		// Retweet
		retweetContainer.setOnClickListener( new View.OnClickListener()
		{
			public void onClick( View v )
			{
				// The outcome is reported later, through bkmTwitterDidRetweet or
				// bkmTwitterDidRetweetFailed below.
				SocialTwitterTweetDetail.this._twitter.reweetTweetWithId( SocialTwitterTweetDetail.this._tweet.tweetId() );
			}
		});
		
		// Mark As Favourite
		favouriteContainer.setOnClickListener( new View.OnClickListener()
		{
			public void onClick( View v )
			{
				// The favourite outcome callbacks in this class only call super, so the listener
				// is told nothing about favourites.
				SocialTwitterTweetDetail.this._twitter.markAsFavoriteTweetWithId( SocialTwitterTweetDetail.this._tweet.tweetId() );
			}
		});
		
		
		// Return
		return result;
	}
	
	/* ----------------------------------------------------------------------------------------------
	 * PUBLIC METHODS
	 ---------------------------------------------------------------------------------------------- */
	public void showTweet( BKMTwitterTweet tweet )
	{
		// The tweet is stored before the views are filled so the tap handlers act on it; calling
		// again replaces it and refills the same views.
		_tweet = tweet;
		
		// User Image
		UIImage userImage = ( UIImage )_layout.findViewById( R.id.common_social_twitter_tweet_detail_image );
		// UIImage is given the author's profile image URL and fills the avatar from it.
		userImage.setAsyncImage( SocialHelper.getInstance().getContext(), tweet.tweetUser().userProfileImageUrl() );
		
		// User Name
		TextView userName = ( TextView )_layout.findViewById( R.id.common_social_twitter_tweet_detail_user );
		userName.setText( tweet.tweetUser().userName() );
		
		// Message
		TextView message = ( TextView )_layout.findViewById( R.id.common_social_twitter_tweet_detail_message );
		message.setText( tweet.text() );
	}
	
	public RelativeLayout getView()
	{
		// The first call inflates and wires the panel, and later calls return the same view, so
		// the handlers are attached only once.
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
		 * Login results are ignored; this panel never starts a login through its client.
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
		
		/**
		 * Post and reply results are left to the base class; this panel never posts or replies
		 * through its client.
		 */
		@Override
		public void bkmTwitterDidPost( BKMTwitter bkmTwitter ) 
		{
			super.bkmTwitterDidPost( bkmTwitter );
		}
		
		@Override
		public void bkmTwitterDidPostFailed( BKMTwitter bkmTwitter ) 
		{
			super.bkmTwitterDidPostFailed( bkmTwitter );
		}
		
		@Override
		public void bkmTwitterDidRetweet( BKMTwitter bkmTwitter ) 
		{
			// runOnUiThread puts the listener call on the main thread, whatever thread delivered
			// the result, so the listener can touch views.
			SocialHelper.getInstance().getMainActivity().runOnUiThread( new Runnable() 
			{
				public void run() 
				{
					SocialTwitterTweetDetail.this._callback.twitterTweetDetailDidRetweet( SocialTwitterTweetDetail.this );
				}
			});
		}
		
		@Override
		public void bkmTwitterDidRetweetFailed( BKMTwitter bkmTwitter ) 
		{
			SocialHelper.getInstance().getMainActivity().runOnUiThread( new Runnable() 
			{
				public void run() 
				{
					// A failed retweet leaves the panel as it is and only tells the listener.
					SocialTwitterTweetDetail.this._callback.twitterTweetDetailDidFailedRetweet( SocialTwitterTweetDetail.this );
				}
			});
		}
		
		/**
		 * Favourite and unfavourite outcomes go to the base class only, and nothing reaches the
		 * listener.
		 */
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
			super.bkmTwitterDidReply( bkmTwitter );
		}
		
		@Override
		public void bkmTwitterDidReplyFailed( BKMTwitter bkmTwitter ) 
		{
			super.bkmTwitterDidReplyFailed( bkmTwitter );
		}

		/**
		 * The credentials and callback URL handed to the client come from Constants, the same
		 * values that SocialTwitterWriter uses.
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
