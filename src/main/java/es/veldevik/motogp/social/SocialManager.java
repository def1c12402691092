/*
 * Builds a two-tab social view, with a Facebook list and a Twitter list, and coordinates the
 * overlays opened from them. One inner callback object is handed to both lists and to every
 * overlay it creates. It keeps at most one overlay of each kind, adds that overlay's view to the
 * shared container from SocialHelper.getContainerView and brings it to the front. On close it
 * removes the view, destroys the overlay and nulls the field. When a writer or retweet finishes,
 * it is replaced by a confirmation message of type Ok or Fail, and goBack reads the non-null
 * fields to decide whether a back press closes overlays.
 */
package es.veldevik.motogp.social;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.TaltaTec.TaltaTecFeed;
import com.BKMTwitter.BKMTwitterTweet;

import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogplib.R;

public class SocialManager {
	
	/**
	 * The tab most recently chosen by the selection buttons; the constructor starts it as
	 * Facebook.
	 */
	private enum SocialNetworkAvailable {		
		SocialNetworkFacebook,
		SocialNetworkTwitter		
	}
	
	private int _layoutId = 0;
	private SocialFacebookList _facebookList = null;
	private SocialTwitterList _twitterList = null;
	private RelativeLayout _facebookView = null;
	private RelativeLayout _twitterView = null;
	/**
	 * This single callback instance is shared by both lists and every overlay they open, so all
	 * overlay state lives in its fields.
	 */
	private SocialActionsEventsCallBackImplementation _actionEventsCallback = null;	
	/**
	 * These are kept as fields so that each click listener can restyle both buttons, not only the
	 * one that was tapped.
	 */
	ImageButton _facebookSelectionButton = null;
	ImageButton _twitterSelectionButton = null;
	private SocialNetworkAvailable _currentSelectedSocialNetwork; 
	
	/**
	 * Each public field here is non-null while its overlay is shown and is reset to null when that
	 * overlay closes; every handler depends on this to find the view it must remove.
	 */
	private class SocialActionsEventsCallBackImplementation extends SocialActionsEventsCallback {

		public SocialFacebookPostDetail facebookPostDetail = null;
		public SocialFacebookWriter facebookWriter = null;
		public SocialTwitterTweetDetail twitterTweetDetail = null;
		public SocialTwitterWriter twitterWriter = null;		
		public SocialConfirmationMessage confirmationMessage = null;
		
		/**
		 * Calls the close or cancel handler for each field that is set, passing null because those
		 * handlers work from the fields rather than the argument; each handler nulls its field, so
		 * a second call changes nothing.
		 */
		public void closeModals () 
		{
			if (facebookPostDetail != null) {
				facebookPostDetailDidSelectedClose (null);
			}
			if (facebookWriter != null) {
				facebookWriterDidSelectCancel (null);
			}
			if (confirmationMessage != null) {
				socialConfirmationMessageDidSelectClose(null);
			}
			if (twitterTweetDetail != null) {
				twitterTweetDetailDidSelectedClose (null);
			}			
			if (twitterWriter != null) {
				twitterWriterDidSelectedCancel (null);
			}
		}
		
		/**
		 * Stops at the first non-null field; for example, with only twitterWriter set, the four
		 * earlier checks stay false and the last one makes the result true.
		 */
		public boolean hasAnyModalOpen()
		{
			boolean result = (facebookPostDetail != null);
			
			if (!result) result = (facebookWriter != null);
			
			if (!result) result = (confirmationMessage != null);
			
			if (!result) result = (twitterTweetDetail != null);

			if (!result) result = (twitterWriter != null);

			return result;
		}
		
		@Override
		public void facebookPostDetailDidSelectedClose (SocialFacebookPostDetail facebookPostDetail) {
			RelativeLayout mainView = SocialHelper.getContainerView();
			RelativeLayout facebookPostDetailLayout = this.facebookPostDetail.getView();
			mainView.removeView(facebookPostDetailLayout);						 
			this.facebookPostDetail.onDestroy();
			this.facebookPostDetail = null;
		}
		
		@Override
		public void facebookPostDetailDidSelectedCommentWithTextToPostId (SocialFacebookPostDetail facebookPostDetail, String text, String postId) {
			RelativeLayout mainView = SocialHelper.getContainerView();
			//Si ya hay algún facebookWriter abierto, lo cierro
			if (facebookWriter != null) {
				RelativeLayout facebookPostWriterLayout = facebookWriter.getView();
				mainView.removeView(facebookPostWriterLayout);						 
				facebookWriter.onDestroy();
				facebookWriter = null;
			}
			
			// A fresh writer is built every time rather than reused, and it receives its reply
			// text and post id before its view is fetched and added.
			facebookWriter = new SocialFacebookWriter(this);
			facebookWriter.stablishTextForReplyToPostWithId(text, postId);			
			RelativeLayout facebookWriterLayout = facebookWriter.getView();
			mainView.addView(facebookWriterLayout);
			mainView.bringChildToFront(facebookWriterLayout);			
		}
		
		
		//Método invocado desde el listado
		@Override
		public void facebookPostListDidSelectedItem (SocialFacebookList facebookPostList, TaltaTecFeed post)
		{
			RelativeLayout mainView = SocialHelper.getContainerView();
			
			// The detail overlay is reused across selections, and calling removeView before
			// addView keeps a reused view from being added twice. For a first-time view,
			// removeView finds no matching child and does nothing.
			if (facebookPostDetail == null) {
				facebookPostDetail = new SocialFacebookPostDetail(this);
			}
			RelativeLayout facebookPostDetailLayout = facebookPostDetail.getView();
			mainView.removeView(facebookPostDetailLayout);
			mainView.addView(facebookPostDetailLayout);
			mainView.bringChildToFront(facebookPostDetailLayout);			
			// showPost runs after the view is in front, so the reused overlay switches to the
			// newly chosen post.
			facebookPostDetail.showPost(post);				
		}

		@Override
		public void facebookWriterDidSelectCancel (SocialFacebookWriter facebookWriter)
		{
			RelativeLayout mainView = SocialHelper.getContainerView();
			RelativeLayout facebookPostWriterLayout = this.facebookWriter.getView();
			mainView.removeView(facebookPostWriterLayout);						 
			this.facebookWriter.onDestroy();
			this.facebookWriter = null;
		}
		
		@Override
		public void facebookWriterDidSendCommentSuccessfull (SocialFacebookWriter facebookWriter)
		{
			// Closes the writer the same way the cancel path does, then shows the shared
			// confirmation overlay with the Ok type; the failure handler below differs only in
			// using Fail.
			RelativeLayout mainView = SocialHelper.getContainerView();
			RelativeLayout facebookPostWriterLayout = this.facebookWriter.getView();
			mainView.removeView(facebookPostWriterLayout);						 
			this.facebookWriter.onDestroy();
			this.facebookWriter = null;
			
			// A confirmation message that already exists is reused; otherwise one is created with
			// this callback so that its close button returns here.
			if (confirmationMessage == null) {
				confirmationMessage = new SocialConfirmationMessage(this);				
			}
			
			RelativeLayout confirmationMessageLayout = confirmationMessage.getView();
			mainView.addView(confirmationMessageLayout);
			mainView.bringChildToFront (confirmationMessageLayout);
			confirmationMessage.stablishMessageType(SocialConfirmationMessage.SocialConfirmationMessageType.SocialConfirmationMessageOk);			
		}
		
		@Override
		public void facebookWriterDidFailSendComment (SocialFacebookWriter facebookWriter)
		{
			RelativeLayout mainView = SocialHelper.getContainerView();
			RelativeLayout facebookPostWriterLayout = this.facebookWriter.getView();
			mainView.removeView(facebookPostWriterLayout);						 
			this.facebookWriter.onDestroy();
			this.facebookWriter = null;
			
			if (confirmationMessage == null) {
				confirmationMessage = new SocialConfirmationMessage(this);				
			}
			
			RelativeLayout confirmationMessageLayout = confirmationMessage.getView();
			mainView.addView(confirmationMessageLayout);
			mainView.bringChildToFront (confirmationMessageLayout);
			confirmationMessage.stablishMessageType(SocialConfirmationMessage.SocialConfirmationMessageType.SocialConfirmationMessageFail);			
		}
		
		@Override
		public void socialConfirmationMessageDidSelectClose (SocialConfirmationMessage confirmationMessage)
		{
			// No onDestroy is called on the confirmation message; only its view is removed and the
			// field cleared, so the next result creates a new one.
			RelativeLayout mainView = SocialHelper.getContainerView();
			RelativeLayout socialConfirmationMessageLayout = this.confirmationMessage.getView();
			mainView.removeView(socialConfirmationMessageLayout);						
			this.confirmationMessage = null;			
		}

		//Twitter
		@Override
		public void twitterTweetDetailDidRetweet (SocialTwitterTweetDetail twitterTweetDetail)
		{
			// A successful retweet closes the tweet detail and shows an Ok confirmation; the
			// failed-retweet handler below repeats this with Fail.
			RelativeLayout mainView = SocialHelper.getContainerView();
			RelativeLayout twitterTweetDetailLayout = this.twitterTweetDetail.getView();
			mainView.removeView(twitterTweetDetailLayout);						 
			this.twitterTweetDetail.onDestroy();
			this.twitterTweetDetail = null;
			
			if (confirmationMessage == null) {
				confirmationMessage = new SocialConfirmationMessage(this);				
			}
			
			RelativeLayout confirmationMessageLayout = confirmationMessage.getView();
			mainView.addView(confirmationMessageLayout);
			mainView.bringChildToFront (confirmationMessageLayout);
			confirmationMessage.stablishMessageType(SocialConfirmationMessage.SocialConfirmationMessageType.SocialConfirmationMessageOk);									
		}
		
		@Override
		public void twitterTweetDetailDidFailedRetweet (SocialTwitterTweetDetail twitterTweetDetail)
		{
			RelativeLayout mainView = SocialHelper.getContainerView();
			RelativeLayout twitterTweetDetailLayout = this.twitterTweetDetail.getView();
			mainView.removeView(twitterTweetDetailLayout);						 
			this.twitterTweetDetail.onDestroy();
			this.twitterTweetDetail = null;
			
			if (confirmationMessage == null) {
				confirmationMessage = new SocialConfirmationMessage(this);				
			}
			
			RelativeLayout confirmationMessageLayout = confirmationMessage.getView();
			mainView.addView(confirmationMessageLayout);
			mainView.bringChildToFront (confirmationMessageLayout);
			confirmationMessage.stablishMessageType(SocialConfirmationMessage.SocialConfirmationMessageType.SocialConfirmationMessageFail);									
		}
		
		@Override
		public void twitterTweetDetailDidSelectedClose (SocialTwitterTweetDetail twitterTweetDetail)
		{
			// Like the Facebook detail close, this uses the field rather than the parameter, which
			// may be null when it is called from closeModals.
			RelativeLayout mainView = SocialHelper.getContainerView();
			RelativeLayout twitterTweetDetailLayout = this.twitterTweetDetail.getView();
			mainView.removeView(twitterTweetDetailLayout);						 
			this.twitterTweetDetail.onDestroy();
			this.twitterTweetDetail = null;
		}
		
		@Override
		public void twitterTweetDetailDidSelectedReplyWithTextToTweetId (SocialTwitterTweetDetail twitterTweetDetail, String text, String tweetId)
		{
			RelativeLayout mainView = SocialHelper.getContainerView();
			//Si ya hay algún twiiterWriter abierto, lo cierro
			if (twitterWriter != null) {
				RelativeLayout twitterWriterLayout = twitterWriter.getView();
				mainView.removeView(twitterWriterLayout);						 
				twitterWriter.onDestroy();
				twitterWriter = null;
			}
			
			// The reply text and target tweet are set after the writer's view is already in the
			// container and in front, which is the reverse of the order in the Facebook reply
			// path.
			twitterWriter = new SocialTwitterWriter(this);
			RelativeLayout twitterWriterLayout = twitterWriter.getView();
			mainView.addView(twitterWriterLayout);
			mainView.bringChildToFront(twitterWriterLayout);		
			
			twitterWriter.stablishTextForReplyToTweetWithId(text, tweetId);
		}

		@Override
		public void twitterWriterDidFailSendTweet (SocialTwitterWriter twitterWriter)
		{
			// A failed send and a successful send both tear down the writer first, then show the
			// confirmation with Fail or Ok respectively.
			RelativeLayout mainView = SocialHelper.getContainerView();
			RelativeLayout twitterWriterLayout = this.twitterWriter.getView();
			mainView.removeView(twitterWriterLayout);						 
			this.twitterWriter.onDestroy();
			this.twitterWriter= null;
			
			if (confirmationMessage == null) {
				confirmationMessage = new SocialConfirmationMessage(this);				
			}
			
			RelativeLayout confirmationMessageLayout = confirmationMessage.getView();
			mainView.addView(confirmationMessageLayout);
			mainView.bringChildToFront (confirmationMessageLayout);
			confirmationMessage.stablishMessageType(SocialConfirmationMessage.SocialConfirmationMessageType.SocialConfirmationMessageFail);																
		}
		
		@Override
		public void twitterWriterDidSelectedCancel (SocialTwitterWriter twitterWriter)
		{
			RelativeLayout mainView = SocialHelper.getContainerView();
			RelativeLayout twitterWriterLayout = this.twitterWriter.getView();
			mainView.removeView(twitterWriterLayout);						 
			this.twitterWriter.onDestroy();
			this.twitterWriter= null;						
		}

		@Override
		public void twitterWriterDidSendTweet (SocialTwitterWriter twitterWriter)
		{
			RelativeLayout mainView = SocialHelper.getContainerView();
			RelativeLayout twitterWriterLayout = this.twitterWriter.getView();
			mainView.removeView(twitterWriterLayout);						 
			this.twitterWriter.onDestroy();
			this.twitterWriter= null;						
			
			if (confirmationMessage == null) {
				confirmationMessage = new SocialConfirmationMessage(this);				
			}
			
			RelativeLayout confirmationMessageLayout = confirmationMessage.getView();
			mainView.addView(confirmationMessageLayout);
			mainView.bringChildToFront (confirmationMessageLayout);
			confirmationMessage.stablishMessageType(SocialConfirmationMessage.SocialConfirmationMessageType.SocialConfirmationMessageOk);																
		}
		
		//Método invocado desde el list
		@Override
		public void twitterTweetListDidSelectedItem (SocialTwitterList twitterTweetList, BKMTwitterTweet tweet)
		{
			RelativeLayout mainView = SocialHelper.getContainerView();
			
			// Mirrors the Facebook detail path: one tweet detail overlay is reused, re-added on
			// top and then filled with the chosen tweet.
			if (twitterTweetDetail == null) {
				twitterTweetDetail = new SocialTwitterTweetDetail(this);				
			}
			RelativeLayout twitterTweetDetailLayout = twitterTweetDetail.getView();
			mainView.removeView(twitterTweetDetailLayout);
			mainView.addView(twitterTweetDetailLayout);
			mainView.bringChildToFront(twitterTweetDetailLayout);		
			twitterTweetDetail.showTweet(tweet);						
		}
		
		//Método invocando desde el list
		@Override
		public void twitterTweetListDidSelectedSendTweetWithText (SocialTwitterList twitterTweetList, String text)
		{
			// Follows the same one-writer rule as the reply path, but the new writer is given
			// plain text for a new tweet instead of a reply target.
			RelativeLayout mainView = SocialHelper.getContainerView();
			//Si ya hay algún twiiterWriter abierto, lo cierro
			if (twitterWriter != null) {
				RelativeLayout twitterWriterLayout = twitterWriter.getView();
				mainView.removeView(twitterWriterLayout);						 
				twitterWriter.onDestroy();
				twitterWriter = null;
			}
			
			twitterWriter = new SocialTwitterWriter(this);
			RelativeLayout twitterWriterLayout = twitterWriter.getView();
			mainView.addView(twitterWriterLayout);
			mainView.bringChildToFront(twitterWriterLayout);		
			twitterWriter.stablishTextToSendTweet(text);								
		}
		
	}

	/**
	 * Stores the layout id to inflate later and creates the shared callback; no views are built
	 * until getView is called.
	 */
	public SocialManager(int layoutId){		
		_layoutId = layoutId;
		_currentSelectedSocialNetwork = SocialNetworkAvailable.SocialNetworkFacebook;
		_actionEventsCallback = new SocialActionsEventsCallBackImplementation();
	}
	
	/**
	 * Creates the Facebook list once, wired to the shared callback, and caches its view in
	 * _facebookView so that the click listeners can toggle it.
	 */
	private RelativeLayout getFacebookView(){
		if(_facebookList == null){
			_facebookList = new SocialFacebookList(R.layout.common_social_facebook_list, _actionEventsCallback);
			_facebookView = _facebookList.getView();			
		}
		return _facebookView;
	}
	
	/**
	 * Same lazy creation for the Twitter list; _twitterView is only non-null after this has run,
	 * which mountInterface guarantees before the listeners exist.
	 */
	private RelativeLayout getTwitterView(){
		if(_twitterList == null){
			_twitterList = new SocialTwitterList(R.layout.common_social_twitter_list, _actionEventsCallback);
			_twitterView = _twitterList.getView();			
		}
		return _twitterView;
	}
	
	/**
	 * Inflates _layoutId with the application's inflater, puts both list views into the inner
	 * container with Facebook first, and wires the two tab buttons.
	 */
	private RelativeLayout mountInterface(){
		ApplicationManager app = SocialHelper.getInstance();
		RelativeLayout result = (RelativeLayout) app.getLayoutInflater().inflate(_layoutId, null);

		LinearLayout socialContainer = (LinearLayout)result.findViewById(R.id.common_social_main_container);
		RelativeLayout facebookLayout = getFacebookView();
		RelativeLayout twitterLayout = getTwitterView();
		socialContainer.addView(facebookLayout);
		socialContainer.addView(twitterLayout);
		
		// The Twitter list is hidden at mount so that the Facebook tab, the constructor's default,
		// is the one shown first.
		twitterLayout.setVisibility(View.GONE);
		
		_facebookSelectionButton = (ImageButton)result.findViewById(R.id.common_social_main_container_facebook_selection_button);
        _twitterSelectionButton = (ImageButton)result.findViewById(R.id.common_social_main_container_twitter_selection_button);
        
        // Each listener shows one list, hides the other and swaps both button backgrounds,
        // choosing tablet or mobile drawables by device type on every click.
        _facebookSelectionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				_currentSelectedSocialNetwork = SocialNetworkAvailable.SocialNetworkFacebook;
				_facebookView.setVisibility(View.VISIBLE);
				_twitterView.setVisibility(View.GONE);
				
				if (ApplicationManager.getFastInstance().isTabletDevice()) {
					_facebookSelectionButton.setBackgroundResource(R.drawable.tablet_social_facebookbutton_on);
					_twitterSelectionButton.setBackgroundResource(R.drawable.tablet_social_twitterbutton_off);
				} else {
					_facebookSelectionButton.setBackgroundResource(R.drawable.mobile_social_facebookbutton_on);
					_twitterSelectionButton.setBackgroundResource(R.drawable.mobile_social_twitterbutton_off);
				}
			}
		});
        
        _twitterSelectionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				_currentSelectedSocialNetwork = SocialNetworkAvailable.SocialNetworkTwitter;	
				_facebookView.setVisibility(View.GONE);
				_twitterView.setVisibility(View.VISIBLE);
				
				if (ApplicationManager.getFastInstance().isTabletDevice()) {
					_facebookSelectionButton.setBackgroundResource(R.drawable.tablet_social_facebookbutton_off);
					_twitterSelectionButton.setBackgroundResource(R.drawable.tablet_social_twitterbutton_on);
				} else {
					_facebookSelectionButton.setBackgroundResource(R.drawable.mobile_social_facebookbutton_off);
					_twitterSelectionButton.setBackgroundResource(R.drawable.mobile_social_twitterbutton_on);
				}
			}
		});		
		
		return result;
	}
	
	/**
	 * Returns true after closing every open overlay in one press, not only the topmost; with none
	 * open it returns false so that the caller can handle back itself.
	 */
	public boolean goBack() {
		boolean result;
		
		if (_actionEventsCallback.hasAnyModalOpen()) {
			_actionEventsCallback.closeModals();
			result = true;
		} else {
			result = false;
		}
		return result;
	}
	
	/**
	 * Each call runs mountInterface again and inflates a new container; the fragment calls this
	 * only once, behind its null check.
	 */
	public RelativeLayout getView(){
		return mountInterface();
	}

	/**
	 * Passes destruction on to the Facebook list if it was created.
	 */
	public void onDestroy() {
		if (_facebookList != null) _facebookList.onDestroy();
	}
}
