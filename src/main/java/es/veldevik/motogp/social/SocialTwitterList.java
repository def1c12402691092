/*
 * Shows a Twitter panel that lets the user log in, lists tweets matching the microsite's
 * configured search hashtags, and offers newly streamed tweets behind a "new tweets" banner. The
 * view is built lazily by getView, and the login, search and streaming callbacks then fill it. A
 * successful login starts a search; each batch of search results restarts a keyword stream. Tweets
 * that arrive by stream go into a pending list that replaces the shown list only when the user
 * taps the banner. Row clicks and the write button are handed on to the
 * SocialActionsEventsCallback.
 */
package es.veldevik.motogp.social;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BKMTwitter.BKMTwitter;
import com.BKMTwitter.BKMTwitterCallback;
import com.BKMTwitter.BKMTwitterSearcher;
import com.BKMTwitter.BKMTwitterSearcherCallback;
import com.BKMTwitter.BKMTwitterSession;
import com.BKMTwitter.BKMTwitterStreaming;
import com.BKMTwitter.BKMTwitterStreamingCallback;
import com.BKMTwitter.BKMTwitterTweet;

import es.veldevik.app.MicroSite;
import es.veldevik.motogp.main.UIImage;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.Constants;
import es.veldevik.motogplib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns one inflated panel and one BKMTwitter client; all callbacks read and change the same list
 * fields and the same _layout, so getView must have run before any login callback fires.
 */
public class SocialTwitterList {
	
	private int _layoutId = 0;
	/**
	 * Receives row selections and send-tweet requests; it is never null-checked, so it must be
	 * supplied.
	 */
	private SocialActionsEventsCallback _callback = null;
	/**
	 * Null until getView first runs, after which it is reused for the object's whole life.
	 */
	private RelativeLayout _layout = null;
	private BKMTwitter _twitter = null;
	private BKMTwitterStreaming _streaming = null;
	private BKMTwitterSearcher _searcher = null;
	/**
	 * The list the adapter actually shows, because getCount and getView read this field rather
	 * than the list passed to the ArrayAdapter constructor. Reassigning it changes what is
	 * displayed after the next notify.
	 */
	private List<Object> _twitterTweetList = null; 
	/**
	 * Tweets waiting behind the banner: a copy of the shown list with each streamed tweet inserted
	 * at the front.
	 */
	private List<Object> _twitterNewTweetsList = null; 
	/**
	 * Count shown on the banner; it is reset when the banner is tapped or the user logs out.
	 */
	private int numberOfNewTweets = 0;
	
	public SocialTwitterList( int layoutId, SocialActionsEventsCallback callback ) {
		_layoutId = layoutId;
		_callback = callback;
		// Built once per instance, so login state and session lookups go through this single
		// client.
		_twitter = new BKMTwitter(new TwitterCallback(), SocialHelper.getActivity());
	}
	
	/**
	 * Sets custom fonts on the two login buttons, the write button and the hashtag label; each id
	 * must exist in the inflated layout, or the cast view is null.
	 */
	private void applyStyles( RelativeLayout view ) {
		Button loginButton = (Button)view.findViewById(R.id.common_social_twitter_list_login_button);
		Button logoutButton = (Button)view.findViewById(R.id.common_social_twitter_list_logout_button);
		Button sendTweet = (Button)view.findViewById(R.id.common_social_twitter_list_write_button);
		TextView searchHashtagsText = (TextView)view.findViewById(R.id.common_social_twitter_list_hashtags);
		loginButton.setTypeface(SocialHelper.getInstance().getConstants().getTypeFaceWithName(Constants.FONT_KLAVIKA_BOLD_BOLD));
		logoutButton.setTypeface(SocialHelper.getInstance().getConstants().getTypeFaceWithName(Constants.FONT_KLAVIKA_BOLD_BOLD));
		sendTweet.setTypeface(SocialHelper.getInstance().getConstants().getTypeFaceWithName(Constants.FONT_HELVETICA_NEUE_LTSTD_BD));
		searchHashtagsText.setTypeface(SocialHelper.getInstance().getConstants().getTypeFaceWithName(Constants.FONT_HELVETICA_NEUE_LTSTD_BD));
	}
	
	/**
	 * Inflates the panel without a parent, styles it and wires the three buttons. If the microsite
	 * has hashtags, it also shows them in the label.
	 */
	private RelativeLayout mountInterface() {
		// Usar el layout inflater del ApplicationManager
		ApplicationManager app = SocialHelper.getInstance();
		RelativeLayout result = (RelativeLayout)app.getLayoutInflater().inflate( R.layout.common_social_twitter_list, null );
		applyStyles( result );
		
		Button login = (Button)result.findViewById( R.id.common_social_twitter_list_login_button );
		login.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The outcome arrives later through TwitterCallback, which switches the login and
				// list containers.
				_twitter.login();
			}
		});
		
		// Returns to the login screen and clears everything tied to the session before telling the
		// client to log out.
		Button logout = (Button)result.findViewById( R.id.common_social_twitter_list_logout_button );
		logout.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				RelativeLayout loginContainer = (RelativeLayout)_layout.findViewById(R.id.common_social_twitter_list_login_container);
				RelativeLayout listContainer = (RelativeLayout)_layout.findViewById(R.id.common_social_twitter_list_container);
				ListView list = (ListView)_layout.findViewById( R.id.common_social_twitter_list_view );
				
				loginContainer.setVisibility(View.VISIBLE);
				listContainer.setVisibility(View.GONE);
				
				// The stream is stopped first, so no tweet from the old session refills the
				// pending list after it is cleared.
				if (_streaming != null){
					_streaming.stopStream();
				}
				// With the field null, getCount returns 0, so the notify below empties the visible
				// list. The pending tweets and their banner belong to this session too.
				_twitterTweetList = null;
				_twitterNewTweetsList = null;
				numberOfNewTweets = 0;
				_layout.findViewById(R.id.common_social_twitter_list_show_new_tweets_container).setVisibility(View.GONE);
				// The adapter is only set once the first search batch arrives, so it can still be
				// null here.
				if (list.getAdapter() != null){
					((TwitterTweettListAdapter) list.getAdapter()).notifyDataSetChanged();
				}
				
				_twitter.logout();
			}
		});
		
		// Asks the owner to compose a tweet prefilled with the microsite's send hashtags, or with
		// an empty string when none are configured or the microsite is missing.
		Button sendTweet = (Button)result.findViewById( R.id.common_social_twitter_list_write_button );
		sendTweet.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Obtener el texto inicial desde la configuracion de la microsite
				MicroSite microsite = SocialHelper.getInstance().getDataManager().getMicroSite(false);
				String tweetInitalText = "";
				if (microsite != null && microsite.twitterSendTweetHashtags!=null && microsite.twitterSendTweetHashtags.length()>0){
					tweetInitalText = microsite.twitterSendTweetHashtags;
				}
				_callback.twitterTweetListDidSelectedSendTweetWithText(SocialTwitterList.this, tweetInitalText);
			}
		});
		
		MicroSite microsite = SocialHelper.getInstance().getDataManager().getMicroSite(false);
		
		if (microsite != null && microsite.twitterSearchHashtags!=null && microsite.twitterSearchHashtags.length()>0){
			TextView searchHashtagsText = (TextView)result.findViewById( R.id.common_social_twitter_list_hashtags );
			// Commas become spaces for display; for example "#x,#y" is shown as "#x #y".
			searchHashtagsText.setText( microsite.twitterSearchHashtags.replace(",", " ") );
		}
		
		return result;
	}
	
	/**
	 * Builds the panel on first call only. If the client already holds a session, it logs in again
	 * so the list appears without a button press.
	 */
	public RelativeLayout getView() {
		if( _layout == null ) {
			_layout = mountInterface();
			// Si hay una sesion abierta de twitter, ejecutar el login
			if (_twitter.getCurrentTwitterSession()!=null){
				_twitter.login();
			}
			
		}
		return _layout;
	}
	
	/**
	 * Reacts to client events: login results switch the visible container, and a successful login
	 * starts the hashtag search. The post, retweet, favorite and reply events only defer to the
	 * base class, and the getters supply the app's credentials and callback URL.
	 */
	private class TwitterCallback extends BKMTwitterCallback {

		@Override
		public void bkmTwitterDidLoginWithSessionInfo(BKMTwitter bkmTwitter, BKMTwitterSession twitterSessionInfo) {
			
			// Only the visibility switch is posted to the UI thread; the search below runs on
			// whatever thread delivered the login.
			SocialHelper.getInstance().getMainActivity().runOnUiThread(new Runnable() {
				public void run() {
					RelativeLayout loginContainer = (RelativeLayout)_layout.findViewById(R.id.common_social_twitter_list_login_container);
					RelativeLayout listContainer = (RelativeLayout)_layout.findViewById(R.id.common_social_twitter_list_container);
					loginContainer.setVisibility(View.GONE);
					listContainer.setVisibility(View.VISIBLE);
				}
			});
			
			MicroSite microsite = SocialHelper.getInstance().getDataManager().getMicroSite(false);
			// Without configured hashtags, no searcher is created, so the list stays empty and no
			// stream is started.
			if (microsite!=null && microsite.twitterSearchHashtags!=null && microsite.twitterSearchHashtags.length()>0){
				// Buscar los tweets de cualquiera de los hashtags configurados
				String query = microsite.twitterSearchHashtags.trim().replaceAll(",", " OR ");
				_searcher = _twitter.getTweetsSearcherForQuery(query);
				_searcher.delegate = new TwitterSearcherCallback();
				// Requests only the first page; results come back through
				// TwitterSearcherCallback.receivedResults.
				_searcher.getNextResults();
			}

		}

		/**
		 * A cancelled login returns the panel to the login container.
		 */
		@Override
		public void bkmTwitterDidLoginCanceled(BKMTwitter bkmTwitter) {
			RelativeLayout loginContainer = (RelativeLayout)_layout.findViewById(R.id.common_social_twitter_list_login_container);
			RelativeLayout listContainer = (RelativeLayout)_layout.findViewById(R.id.common_social_twitter_list_container);
			loginContainer.setVisibility(View.VISIBLE);
			listContainer.setVisibility(View.GONE);
		}

		/**
		 * A failed login shows the login container again, the same as a cancel.
		 */
		@Override 
		public void bkmTwitterDidLoginFailed(BKMTwitter bkmTwitter) {
			RelativeLayout loginContainer = (RelativeLayout)_layout.findViewById(R.id.common_social_twitter_list_login_container);
			RelativeLayout listContainer = (RelativeLayout)_layout.findViewById(R.id.common_social_twitter_list_container);
			loginContainer.setVisibility(View.VISIBLE);
			listContainer.setVisibility(View.GONE);
		}

		@Override
		public void bkmTwitterDidPost(BKMTwitter bkmTwitter) {
			super.bkmTwitterDidPost(bkmTwitter);
		}

		@Override
		public void bkmTwitterDidPostFailed(BKMTwitter bkmTwitter) {
			super.bkmTwitterDidPostFailed(bkmTwitter);
		}

		@Override
		public void bkmTwitterDidRetweet(BKMTwitter bkmTwitter) {
			super.bkmTwitterDidRetweet(bkmTwitter);
		}

		@Override
		public void bkmTwitterDidRetweetFailed(BKMTwitter bkmTwitter) {
			super.bkmTwitterDidRetweetFailed(bkmTwitter);
		}

		@Override
		public void bkmTwitterDidMarkAsFavorite(BKMTwitter bkmTwitter) {
			super.bkmTwitterDidMarkAsFavorite(bkmTwitter);
		}

		@Override
		public void bkmTwitterDidMarkAsFavoriteFailed(BKMTwitter bkmTwitter) {
			super.bkmTwitterDidMarkAsFavoriteFailed(bkmTwitter);
		}

		@Override
		public void bkmTwitterDidUnmarkAsFavorite(BKMTwitter bkmTwitter) {
			super.bkmTwitterDidUnmarkAsFavorite(bkmTwitter);
		}

		@Override
		public void bkmTwitterDidUnmarkAsFavoriteFailed(BKMTwitter bkmTwitter) {
			super.bkmTwitterDidUnmarkAsFavoriteFailed(bkmTwitter);
		}

		@Override
		public void bkmTwitterDidReply(BKMTwitter bkmTwitter) {
			super.bkmTwitterDidReply(bkmTwitter);
		}

		@Override
		public void bkmTwitterDidReplyFailed(BKMTwitter bkmTwitter) {
			super.bkmTwitterDidReplyFailed(bkmTwitter);
		}

		/**
		 * Supplies the consumer key, secret and callback URL from Constants when the client asks
		 * for them.
		 */
		@Override
		public String getTwitterConsumerKey() {
			return Constants.TWITTER_CONSUMER_KEY;
		}

		@Override
		public String getTwitterConsumerSecret() {
			return Constants.TWITTER_CONSUMER_SECRET;
		}
		
		@Override
		public String getTwitterCallback() {
			return Constants.TWITTER_CALL_BACK_URL;
		}
		
	}

	/**
	 * Handles search pages: the first non-null batch creates the list and sets up the ListView,
	 * and later batches are appended. After every call, null or not, it starts a keyword stream.
	 */
	private class TwitterSearcherCallback extends BKMTwitterSearcherCallback {
		
		@Override
		public void receivedResults(ArrayList<BKMTwitterTweet> results, boolean hasMoreResults) {
			
			if (results!=null){
			
				// A null list means this is the first batch since creation or since logout, so the
				// adapter and listeners are (re)installed here.
				if (_twitterTweetList == null){
					_twitterTweetList = new ArrayList<Object>();
					_twitterTweetList.addAll(results);
					SocialHelper.getInstance().getMainActivity().runOnUiThread(new Runnable() {
						public void run() {
							
							// Tapping the banner hides it, resets the counter and makes the
							// pending list the shown list; the copy keeps later stream inserts
							// from changing the rows on screen until the next tap.
							RelativeLayout showNewTweetsRelativeLayout = (RelativeLayout)_layout.findViewById(R.id.common_social_twitter_list_show_new_tweets_container);
							showNewTweetsRelativeLayout.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View button) {
									System.out.print("SHOW NEW TWEETS");
									button.setVisibility(View.GONE);
									numberOfNewTweets = 0;
									_twitterTweetList = new ArrayList<Object>(_twitterNewTweetsList);
									ListView tweetList = (ListView)_layout.findViewById( R.id.common_social_twitter_list_view );
									((TwitterTweettListAdapter) tweetList.getAdapter()).notifyDataSetChanged();
								}
							});
							
							ListView tweetList = (ListView)_layout.findViewById( R.id.common_social_twitter_list_view );
							// The list reference passed in only feeds ArrayAdapter's base state;
							// what is drawn comes from the field through the overridden methods.
							tweetList.setAdapter( new TwitterTweettListAdapter(SocialHelper.getInstance().getContext(), 0, _twitterTweetList ));
							tweetList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
									// The position indexes the current field, so after a banner
									// tap it points into the new list.
									BKMTwitterTweet twitterTweetSelected = (BKMTwitterTweet)_twitterTweetList.get(position);
									_callback.twitterTweetListDidSelectedItem(SocialTwitterList.this, twitterTweetSelected);
								}
							});
							tweetList.requestLayout();
						}
					});
				}
				else{
					// A later page: it is appended at the end and the ListView is refreshed on the
					// UI thread.
					if (_twitterTweetList != null){
						_twitterTweetList.addAll(results);
						SocialHelper.getInstance().getMainActivity().runOnUiThread(new Runnable() {
							public void run() {
	
								ListView tweetList = (ListView)_layout.findViewById( R.id.common_social_twitter_list_view );
								((TwitterTweettListAdapter) tweetList.getAdapter()).notifyDataSetChanged();
							}
						});
					}
					
				}
			}

			// Ejecutar el streaming para conectarnos a tweets de tiempo real
			MicroSite microsite = SocialHelper.getInstance().getDataManager().getMicroSite(false);
			if (microsite!=null && microsite.twitterSearchHashtags!=null && microsite.twitterSearchHashtags.length()>0){
				// The stream takes separate keywords, so "#x,#y" gives the two keywords "#x" and
				// "#y".
				String[] hastags = microsite.twitterSearchHashtags.trim().split(",");
				_streaming = _twitter.getStreamingForKeywords(hastags);
				_streaming._delegate = new TwitterStreamingCallback();
				_streaming.startStream();
			}
		}
	}

	/**
	 * Receives live tweets. It counts them on the banner and queues them in the pending list
	 * without touching the visible list.
	 */
	private class TwitterStreamingCallback extends BKMTwitterStreamingCallback {
		
		@Override
		public void didReceivedNewTweet(BKMTwitterTweet newTweet) {
			Log.i("BKMTWITTER", "RECEIVED TWEET "+newTweet.toString());
			
			// The banner becomes visible on the first streamed tweet and stays until tapped or
			// until logout.
			RelativeLayout showMoreTweetsRelativeLayout = (RelativeLayout)_layout.findViewById(R.id.common_social_twitter_list_show_new_tweets_container);
			showMoreTweetsRelativeLayout.setVisibility(View.VISIBLE);
			
			TextView numberOfNewTweetsText = (TextView)_layout.findViewById(R.id.common_social_twitter_list_show_new_tweets_info_num_tweets);
			numberOfNewTweets++;
			String textForNumberOfNewTweets = " tuits nuevos";
			// Picks singular or plural text; for example 1 gives "1 tuit nuevo" and 3 gives "3
			// tuits nuevos".
			if (numberOfNewTweets == 1){
				textForNumberOfNewTweets = " tuit nuevo";
			}
			numberOfNewTweetsText.setText(numberOfNewTweets+textForNumberOfNewTweets);
			
			
			if (newTweet != null){
				
				// The first streamed tweet seeds the pending list with a copy of the tweets
				// already shown (none when the search gave no results); every new tweet is
				// inserted at the front.
				if (_twitterNewTweetsList == null){
					
					// Copying the shown list means that tapping the banner keeps the old tweets
					// below the new ones; for example 20 shown tweets plus 2 streamed ones give 22
					// pending, with the two newest first.
					_twitterNewTweetsList = (_twitterTweetList != null) ? new ArrayList<Object>(_twitterTweetList) : new ArrayList<Object>();
					_twitterNewTweetsList.add(0, newTweet);
					
				}
				else{
					if(_twitterNewTweetsList != null){
						_twitterNewTweetsList.add(0, newTweet);
					}
				}
			}
			
		}
		
		@Override
		public void didFailedRequestStreamingTweets() {
			
		}


		/**
		 * Deleted tweets are only logged; neither list is changed.
		 */
		@Override
		public void didReceivedDeletedTweet(BKMTwitterTweet deletedTweet) {
			Log.i("BKMTWITTER", "DELETED TWEET "+deletedTweet.toString());
		}
		
	}
	
	/**
	 * Draws tweet rows from _twitterTweetList, with the author name, the text and the profile
	 * image loaded asynchronously.
	 */
	private class TwitterTweettListAdapter extends ArrayAdapter<Object> {

		public TwitterTweettListAdapter( Context context, int textViewResourceId, List<Object> objects ) {
			super( context, textViewResourceId, objects );
		}

		private void applyStyles( TwitterTweetListHolder holder ) {
			holder.twitter_object_user.setTypeface(SocialHelper.getInstance().getConstants().getTypeFaceWithName(Constants.FONT_HELVETICA_NEUE_LTSTD_BD));
			holder.twitter_object_text.setTypeface(SocialHelper.getInstance().getConstants().getTypeFaceWithName(Constants.FONT_HELVETICA_NEUE_LTSTD_ROMAN));
		}
		
		@Override
		public View getView( int position, View v , ViewGroup parent ) {
			TwitterTweetListHolder h = null;
            if( v == null ) {
            	LayoutInflater inflater = SocialHelper.getInstance().getLayoutInflater();
                v = inflater.inflate( R.layout.common_social_twitter_list_tweet_cell, parent, false );
                
            	h = new TwitterTweetListHolder();
                h.twitter_object_user	= (TextView)v.findViewById( R.id.common_social_twitter_list_tweet_cell_user	);
                h.twitter_object_text	= (TextView)v.findViewById( R.id.common_social_twitter_list_tweet_cell_message		);
                h.twitter_object_image	= (UIImage)v.findViewById( R.id.common_social_twitter_list_tweet_cell_image	);
                
                applyStyles(h);
                v.setTag(h);
            } else {
            	h = (TwitterTweetListHolder)v.getTag();
            	// The recycled row's texts are blanked, so a skipped position cannot show the
            	// previous tweet's text; the image is left as it was.
            	h.twitter_object_text.setText("");
            	h.twitter_object_user.setText("");
            }
            
            System.out.println("POSITION "+position+" NUMERO DE ELEMENTOS EN EL ARRAY "+_twitterTweetList.size());
            // Guards against a position beyond the current list, which can happen right after the
            // field is swapped and before the ListView catches up.
            if(position<_twitterTweetList.size()) {
            	Object twitterObjectToShow = _twitterTweetList.get(position);
            	h.twitter_object_user.setText( ((BKMTwitterTweet)twitterObjectToShow).tweetUser().userName() );
            	h.twitter_object_text.setText( ((BKMTwitterTweet)twitterObjectToShow).text() );
            	h.twitter_object_image.setAsyncImage( SocialHelper.getInstance().getContext(), ((BKMTwitterTweet)twitterObjectToShow).tweetUser().userProfileImageUrl() );
            }
            
			return v;
		}
		
		@Override
		public int getCount() {
			int result = 0;
			if( _twitterTweetList != null )
				result = _twitterTweetList.size();
			return result; 
		}
	}
	/**
	 * Caches the three child views of a row, so getView does not call findViewById again for
	 * recycled rows.
	 */
	private class TwitterTweetListHolder {
		UIImage		twitter_object_image;
		TextView	twitter_object_user;
		TextView	twitter_object_text;
	}

}
