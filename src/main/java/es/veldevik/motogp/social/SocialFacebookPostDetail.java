/*
 * Shows one feed post with its comments in a view built on first use, and lets the user like the
 * post, like a comment or ask to comment on the post. showPost fills the header and starts a login
 * without UI on the TaltaTec instance; the inner FacebookCallback then opens a comment searcher
 * for that post and asks for its first page. Each page arrives in FacebookSearcherCallback, which
 * either starts a new list and adapter or appends to _facebookObjectsList, and the adapter shows
 * that list plus one loader row that fetches the next page when drawn. getView must run before
 * showPost, and onDestroy undoes the login listener registration made in the constructor.
 */
package es.veldevik.motogp.social;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TaltaTec.TaltaTec;
import com.TaltaTec.TaltaTecCallback;
import com.TaltaTec.TaltaTecComment;
import com.TaltaTec.TaltaTecFeed;
import com.TaltaTec.TaltaTecSearcher;
import com.TaltaTec.TaltaTecSearcherCallback;
import com.TaltaTec.TaltaTecUser;

import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.Constants;
import es.veldevik.motogplib.R;

import java.util.ArrayList;
import java.util.List;

public class SocialFacebookPostDetail implements SocialFacebookEventsInterface{
	
	/**
	 * The post whose comments are listed; set by showPost and read by the login callback and by
	 * the like and comment taps, so all of them need showPost to have run.
	 */
	private TaltaTecFeed _postToShow = null;
	private SocialActionsEventsCallback _callback = null;
	private RelativeLayout _layout = null;
	/**
	 * Every Facebook request on this screen (login, like, comment search) goes through this
	 * instance, and its events come back to FacebookCallback.
	 */
	private TaltaTec _facebook = null;	
	/**
	 * The searcher whose pages fill the current list; each incoming searcher is compared with it
	 * by identity to choose between starting over and appending.
	 */
	private TaltaTecSearcher _searcher = null;
	/**
	 * Comments shown so far, in arrival order; the adapter's getCount and getView read sizes and
	 * items from this list.
	 */
	public List<Object> _facebookObjectsList = null;
	
	
	/**
	 * This object stays registered as a login listener until onDestroy is called.
	 */
	public SocialFacebookPostDetail(SocialActionsEventsCallback callback)
	{
		_callback = callback;
		// TaltaTec is given a FacebookCallback, so the results of requests made through _facebook
		// land in the inner class below.
		_facebook = new TaltaTec(SocialHelper.getInstance().getMainActivity(), new FacebookCallback());
		// Registers for facebookLoginResult, which forwards activity results to _facebook;
		// onDestroy must remove this registration.
		SocialHelper.getInstance().getMainActivity().addFacebookLoginListener(this);	
	}
	
	/**
	 * Each id must exist in the inflated layout, or findViewById returns null and setTypeface
	 * throws.
	 */
	private void applyStyles(RelativeLayout view)
	{
		TextView postUser = (TextView) view.findViewById(R.id.common_social_facebook_post_detail_user);
	    TextView postText = (TextView) view.findViewById(R.id.common_social_facebook_post_detail_message);
	    TextView likeText = (TextView) view.findViewById(R.id.common_social_facebook_post_detail_share_options_like_text);
	    TextView commentText = (TextView) view.findViewById(R.id.common_social_facebook_post_detail_share_options_comment_text);
	    
	    
	    postUser.setTypeface(SocialHelper.getInstance().getConstants().getTypeFaceWithName(Constants.FONT_HELVETICA_NEUE_LTSTD_BD));
	    postText.setTypeface(SocialHelper.getInstance().getConstants().getTypeFaceWithName(Constants.FONT_HELVETICA_NEUE_LTSTD_ROMAN));
	    likeText.setTypeface(SocialHelper.getInstance().getConstants().getTypeFaceWithName(Constants.FONT_KLAVIKA_MEDIUM_ITALIC));
	    commentText.setTypeface(SocialHelper.getInstance().getConstants().getTypeFaceWithName(Constants.FONT_KLAVIKA_MEDIUM_ITALIC));
	    
	}
	
	private RelativeLayout mountInterface()
	{		
		ApplicationManager app = SocialHelper.getInstance();
		
		// Inflated with no parent, so the caller attaches the returned view itself.
		RelativeLayout result = (RelativeLayout) app.getLayoutInflater().inflate(R.layout.common_social_facebook_post_detail, null);
		
		applyStyles(result);
		
		RelativeLayout mainContainer = (RelativeLayout) result.findViewById(R.id.common_social_facebook_post_detail_main_container);
		// Registering a listener makes the container clickable, so taps on it stop here instead of
		// reaching views behind it.
		mainContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
		
		ImageButton closeButton = (ImageButton) result.findViewById(R.id.common_social_facebook_post_detail_close_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				// Only notifies the callback with this instance; this class removes no view
				// itself.
				_callback.facebookPostDetailDidSelectedClose(SocialFacebookPostDetail.this);				
			}
		});
		
		LinearLayout likeContainer = (LinearLayout) result.findViewById(R.id.common_social_facebook_post_detail_share_options_like_container);
		LinearLayout commentContainer = (LinearLayout) result.findViewById(R.id.common_social_facebook_post_detail_share_options_comment_container);

		
		likeContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The toast appears at tap time, before the like request finishes; the like
				// success and failure handlers report the outcome.
				Toast.makeText(SocialHelper.getInstance().getContext(), "Me gusta", Toast.LENGTH_SHORT).show();
				
				// Needs showPost to have set _postToShow, otherwise feedId() is called on null.
				_facebook.likeObjectWithId(_postToShow.feedId());
				
			}
		});
		
		commentContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The comment text starts empty, and the post's feedId is passed as the target of
				// the comment.
				_callback.facebookPostDetailDidSelectedCommentWithTextToPostId(SocialFacebookPostDetail.this, "", _postToShow.feedId());
				
			}
		});
		
		
		return result;
		
	}

	
	/**
	 * Receives every TaltaTec event for _facebook; login success starts the comment search, like
	 * success and failure show toasts, and the other events only print to standard output.
	 */
	private class FacebookCallback extends TaltaTecCallback
	{
		

		@Override
		public void facebookDidLoginOk() {
			
			
			// Runs after the silent login that showPost starts, so _postToShow is already set; the
			// searcher covers comments on that post's feedId.
			TaltaTecSearcher searcher = _facebook.getSearcherForCommentsOnPageId(_postToShow.feedId());
			// Pages go to FacebookSearcherCallback, which builds or extends the list.
			searcher.callBack = new FacebookSearcherCallback();
			searcher.getNextResults();
			
					
			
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
			System.out.println("DID COMMENT WITH ID: "+newCommentId);
			
		}

		@Override
		public void facebookDidCommentedFailedWithResponse(Exception exception) {
			System.out.println("DID FAILED COMMENT");
			
		}

		@Override
		public void facebookDidLikedSuccessfullForObjectId(String objectId) {
			
			Toast.makeText(SocialHelper.getInstance().getContext(), "Me gusta", Toast.LENGTH_SHORT).show();
			
			System.out.println("DID LIKED SUCCESSFULL FOR ID: "+objectId);
		}

		@Override
		public void facebookDidLikedFailedForObjectIdAndResponse(
				String objectId, Exception exception) {
			
			// Shown for a failed like on either the post or a comment, since both go through this
			// same _facebook.
			Toast.makeText(SocialHelper.getInstance().getContext(), "Ha ocurrido un error y no se ha completado la acci\u00f3n.", Toast.LENGTH_SHORT).show();
			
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
	
	public void showPost(TaltaTecFeed post)
	{
		_postToShow = post;
		
		// Reads from _layout, so getView must already have been called or this throws
		// NullPointerException.
		TextView postUser = (TextView) _layout.findViewById(R.id.common_social_facebook_post_detail_user);
	    TextView postText = (TextView) _layout.findViewById(R.id.common_social_facebook_post_detail_message);
		
	    postUser.setText(_postToShow.feedCreatedByUserName());
	    postText.setText(_postToShow.feedText());
					
		
		// When this login succeeds, facebookDidLoginOk loads the first page of comments for this
		// post; a second showPost call starts another login and another searcher, which resets the
		// list.
		_facebook.loginShowingUI(false);
		
	}
	
	
	/**
	 * Builds the view on the first call and returns the same instance afterwards.
	 */
	public RelativeLayout getView()
	{
		if (_layout == null)
		{
			_layout = mountInterface();
		}
		
		return _layout;
		
	}
	
	public void onDestroy()
	{
		// Undoes the addFacebookLoginListener call made in the constructor.
		SocialHelper.getInstance().getMainActivity().removeFacebookLoginListener(this);
	}
	
	
	/**
	 * Handles each page of comment results; a null results list is ignored, and available and
	 * exception are not read.
	 */
	private class FacebookSearcherCallback extends TaltaTecSearcherCallback
	{
		 
		
		@Override
		public void searcherDidReceivedResults(
				TaltaTecSearcher searcher,
				ArrayList<Object> results,
				boolean available,
				Exception exception) {

		
			
			System.out.println("BUSQUEDA REALIZADA");
			if (results != null)
			{
				System.out.println(results.size());
				// The list view lives in _layout, so the screen must still be built when a page
				// arrives.
				ListView list = (ListView) _layout.findViewById(R.id.common_social_facebook_post_detail_list_view);
				
				// A new searcher starts a fresh list; further pages of the current one are appended
				if (_searcher == null || (_searcher != searcher && results != null))
				{
					_searcher = searcher;
					// Worked case: a first page of 25 comments from searcher A gives a new list of
					// 25 and a fresh adapter; a later page of 25 from A appends to make 50, while
					// a page from a new searcher B replaces the list with B's results.
					_facebookObjectsList = new ArrayList<Object>();
					_facebookObjectsList.addAll(results);					
					

					// The adapter keeps the searcher that produced this page, and its loader row
					// uses it to fetch the next page.
					list.setAdapter(new FacebookObjectListAdapter(SocialHelper.getInstance().getContext(), 0, results,searcher));
					
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							
							// The loader row's position equals the list size and has no item,
							// hence the bounds check.
							if (position < _facebookObjectsList.size())
							{
								Object facebookObjectSelected = _facebookObjectsList.get(position);
								if (facebookObjectSelected instanceof TaltaTecComment)
								{
									
								}
							}
							
							
						}
					});
									
					
				}
				else
				{
					if (_facebookObjectsList != null && results != null)
					{
						// The list grows first and the adapter is notified after, so getCount and
						// getView see the new size.
						_facebookObjectsList.addAll(results);
						((FacebookObjectListAdapter)list.getAdapter()).notifyDataSetChanged();
						
					}										
				}
				
			}

		

			
		}
	}
	
	/**
	 * The row count is the loaded comments plus one loader row while the searcher reports more
	 * results.
	 */
	private class FacebookObjectListAdapter extends ArrayAdapter<Object> 
	{	
		/**
		 * Separate from the outer _searcher: the searcher this adapter was created with, used for
		 * paging and for the more-results check.
		 */
		private TaltaTecSearcher _searcher = null;

		public FacebookObjectListAdapter(Context context, int textViewResourceId,List<Object> objects, TaltaTecSearcher searcher) {

			super(context, textViewResourceId, objects);			
			_searcher = searcher;

		}
		
		private void applyStyles(FacebookPostListHolder holder)
		{
					
			holder.facebook_object_user.setTypeface(SocialHelper.getInstance().getConstants().getTypeFaceWithName(Constants.FONT_HELVETICA_NEUE_LTSTD_BD));
			holder.facebook_object_text.setTypeface(SocialHelper.getInstance().getConstants().getTypeFaceWithName(Constants.FONT_HELVETICA_NEUE_LTSTD_ROMAN));
			holder.facebook_like_text.setTypeface(SocialHelper.getInstance().getConstants().getTypeFaceWithName(Constants.FONT_KLAVIKA_MEDIUM_ITALIC));
			
			
		}
		
		/**
		 * A newly inflated row gets one holder that serves as the tag of both the row and its like
		 * container; a recycled row reuses that holder.
		 */
		@Override
		public View getView(int position, View v, ViewGroup parent) 
		{

			FacebookPostListHolder h;				

			if (v == null) 
			{
				LayoutInflater inflater = SocialHelper.getInstance().getLayoutInflater();
				v = inflater.inflate(R.layout.common_social_facebook_post_detail_cell, parent, false);

				h = new FacebookPostListHolder();

				h.facebook_object_user = (TextView)v.findViewById(R.id.common_social_facebook_post_detail_cell_user);
				h.facebook_object_text = (TextView) v.findViewById(R.id.common_social_facebook_post_detail_cell_message);
				
				h.facebook_like_container = (LinearLayout) v.findViewById(R.id.common_social_facebook_post_detail_cell_like_container);
				h.facebook_like_text = (TextView) v.findViewById(R.id.common_social_facebook_post_detail_cell_like_text);
				
				// facebookComment changes whenever the row is rebound, so a click likes whichever
				// comment the row shows at that moment. If no comment is bound, as on the loader
				// row, the exception is caught and an error toast is shown.
				h.facebook_like_container.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try
						{
							// The container's tag is the same holder as the row's, set once when
							// the row is inflated.
							FacebookPostListHolder h = (FacebookPostListHolder) v.getTag();
							_facebook.likeObjectWithId(h.facebookComment.commentId());							
						}
						catch(Exception e)
						{
							e.printStackTrace();
							Toast.makeText(SocialHelper.getInstance().getContext(), "Ha ocurrido un error y no se ha completado la acci\u00f3n.", Toast.LENGTH_SHORT).show();

						}
						
					}
				});
				
				
				applyStyles(h);
				
				
				// The like listener reads the holder from the container, and recycling reads it
				// from the row.
				v.setTag(h);
				h.facebook_like_container.setTag(h);
			}
			else 
			{
				// Recycled rows are cleared first, so the loader row shows blank text and likes
				// no comment.
				h = (FacebookPostListHolder)v.getTag();
				h.facebookComment = null;
				h.facebook_object_text.setText("");
				h.facebook_object_user.setText("");
				
			}
			
			System.out.println("POSITION "+position+" NUMERO DE ELEMENTOS EN EL ARRAY "+_facebookObjectsList.size());
			
			
			// The extra last row requests the next page of results
			if (position == _facebookObjectsList.size())
			{
				// Drawing this row asks for the next page, which arrives in
				// FacebookSearcherCallback and is appended to the list.
				_searcher.getNextResults();
			}
			else
			{
				if (position < _facebookObjectsList.size())
				{
					Object facebookObjectToShow = _facebookObjectsList.get(position);					
					// Assumes every result is a TaltaTecComment; any other type throws
					// ClassCastException.
					h.facebookComment = (TaltaTecComment)facebookObjectToShow;
					
			
					// Fills the row with the commenter's name and the comment text.
					h.facebook_object_user.setText(((TaltaTecComment)facebookObjectToShow).commentCreatedByUserName());
					h.facebook_object_text.setText(((TaltaTecComment)facebookObjectToShow).commentText());
				
					
					
				}												
				
			}
			
			return v;

		}

		@Override
		public int getCount() {
			
			// Worked case: 25 loaded with more available gives 26 rows, row 25 being the loader;
			// once the searcher reports no more results, the count drops to 25.
			int result = (_facebookObjectsList.size());
			if (_searcher.searchHaveMoreResultsToSearch())
			{
				result++;
			}
					
			
			return result;
		}

		
	}
	
	/**
	 * Per-row view cache; facebookComment is the comment currently bound to the row and stays null
	 * on the loader row.
	 */
	private class FacebookPostListHolder
	{
		TaltaTecComment facebookComment = null;
		TextView facebook_object_user = null;
		TextView facebook_object_text = null;
		
		LinearLayout facebook_like_container = null;
		TextView facebook_like_text = null;

		
	}

	
	

}
