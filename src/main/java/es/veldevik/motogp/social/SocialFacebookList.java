package es.veldevik.motogp.social;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TaltaTec.TaltaTec;
import com.TaltaTec.TaltaTecCallback;
import com.TaltaTec.TaltaTecFeed;
import com.TaltaTec.TaltaTecSearcher;
import com.TaltaTec.TaltaTecSearcherCallback;
import com.TaltaTec.TaltaTecUser;

import es.veldevik.app.MicroSite;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.Constants;
import es.veldevik.motogplib.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists the feed of the microsite's Facebook page. It shows the login container until login
 * succeeds, then the post list, and re-polls the page on a timer.
 */
public class SocialFacebookList implements SocialFacebookEventsInterface {
	/**
	 * Id del layout de la vista
	 */
	private int _layoutId = 0;
	/**
	 * Layout base de SocialFacebookList
	 */
	private RelativeLayout _layout = null;
	/**
	 * Callback de la acciones de la pantalla
	 */
	private SocialActionsEventsCallback _callback = null;
	/**
	 * Objeto TaltaTec
	 */
	private TaltaTec _facebook = null;
	/**
	 * Objeto TaltaTecSearcher necesario para obtener los feeds
	 */
	private TaltaTecSearcher _searcher = null;
	/**
	 * Array de feeds obtenidos
	 */
	public List<Object> _facebookObjectsList = null;
	/**
	 * Timer de refresco
	 */
	private Handler _facebookRefreshTimer = null;
	
	/**
	 * Constructora parametrizada de SocialFacebookList
	 * 
	 * @param layoutId Id del layout necesario para construir la vista
	 * @param callback Callback de la acciones de la pantalla
	 */
	public SocialFacebookList(int layoutId, SocialActionsEventsCallback callback) {
		_layoutId = layoutId;
		_callback = callback;
		// The login listener registered here is removed only in onDestroy(), so onDestroy() must be
		// called to balance it.
		_facebook = new TaltaTec(SocialHelper.getInstance().getMainActivity(), new FacebookCallback());
		SocialHelper.getInstance().getMainActivity().addFacebookLoginListener(this);
	}
	
	/**
     * Funcion que aplica los estilos a los distintos elementos de la vista
     * 
     * @param layout Layout de la vista 
     */
	private void applyStyles(RelativeLayout layout) {
		Button facebookAuth = (Button) layout.findViewById(R.id.common_social_facebook_list_login_button);
		Button facebookLogout = (Button) layout.findViewById(R.id.common_social_facebook_list_post_logout_button);
		facebookAuth.setTypeface(SocialHelper.getInstance().getConstants().getTypeFaceWithName(Constants.FONT_KLAVIKA_BOLD_BOLD));
		facebookLogout.setTypeface(SocialHelper.getInstance().getConstants().getTypeFaceWithName(Constants.FONT_KLAVIKA_BOLD_BOLD));
	}
    
    /**
     * Funcion que construye la vista de SocialFacebookList
     * 
     * @return layout El layout de la vista 
     * @see SocialFacebookList#applyStyles(RelativeLayout)
     */
	@SuppressWarnings("static-access")
	private RelativeLayout mountInterface() {
    	
    	ApplicationManager app = SocialHelper.getInstance();
    	LayoutInflater inflater = app.getLayoutInflater();
    	RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.common_social_facebook_list, null);

    	applyStyles(layout);
    	
    	Button facebookAuth = (Button) layout.findViewById(R.id.common_social_facebook_list_login_button);
    	Button facebookLogout = (Button) layout.findViewById(R.id.common_social_facebook_list_post_logout_button);
    	
    	facebookAuth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (!_facebook.userIsLogged()) {
					// On tablets the current SocialHelper activity is finished before the login UI
					// opens.
					if (ApplicationManager.getFastInstance().isTabletDevice()) {
    					SocialHelper.getActivity().finish();
    				}
					_facebook.loginShowingUI(true);
				}
			}
		});
    	
    	facebookLogout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				_facebook.logout();
				// Polling stops here; the next login starts it again.
				if (_facebookRefreshTimer != null) _facebookRefreshTimer.removeCallbacksAndMessages(null);
				
				// Reads the _layout field, which getView() has set by the time any click can
				// happen.
				RelativeLayout loginContainer = (RelativeLayout) _layout.findViewById(R.id.common_social_facebook_list_login_container);
    			RelativeLayout postListContainer = (RelativeLayout) _layout.findViewById(R.id.common_social_facebook_list_post_container);
    			loginContainer.setVisibility(Button.VISIBLE);
    			postListContainer.setVisibility(Button.GONE);
			}
		});
    	
    	// Login without UI: a stored session reaches facebookDidLoginOk. That callback
    	// dereferences _layout, which is set only after this method returns to getView().
    	_facebook.loginShowingUI(false);
    	
    	return layout;
    }
	
	/**
	 * Funcion que recibe el resultado de la ventana de autorización de Facebook
	 */
	public void facebookLoginResult(int requestCode, int resultCode, Intent data) {
		// Results may arrive before _facebook exists, so they are ignored until it is set.
		if (_facebook != null)
			_facebook.onActivityResult(requestCode, resultCode, data);
	}
    
    /**
     * Funcion que obtiene la vista de SocialFacebookList. Si es NULL la crea
     * 
     * @return layout El layout de la vista
     */
	public RelativeLayout getView() {
    	if (_layout == null)
    		_layout = mountInterface();
    	return _layout;
    }
	
	/**
	 * Clase que implementa el TaltaTecCallback de la API de Facebook
	 *
	 */
	private class FacebookCallback extends TaltaTecCallback {
		
	    /**
	     * Swaps the login container for the post list and starts the first page search.
	     * getMicroSite(false) must be non-null here; unlike the refresh code, it is not checked.
	     */
	    public void facebookDidLoginOk() {
	    	
	    	// Obtenemos los feeds del Facebook de la Empresa
	    	RelativeLayout loginContainer = (RelativeLayout) _layout.findViewById(R.id.common_social_facebook_list_login_container);
	    	RelativeLayout postListContainer = (RelativeLayout) _layout.findViewById(R.id.common_social_facebook_list_post_container);
	    	loginContainer.setVisibility(Button.GONE);
	    	postListContainer.setVisibility(Button.VISIBLE);
	    	
	    	MicroSite microsite = SocialHelper.getInstance().getDataManager().getMicroSite(false);
			String pageToSearch = microsite.facebookPageId;
	    	
	    	TaltaTecSearcher searcher = _facebook.getSearcherForPageIdFeeds(pageToSearch);
	    	// The callback is attached before the fetch so the results reach
	    	// FacebookSearcherCallback.
	    	searcher.callBack = new FacebookSearcherCallback();
	    	searcher.getNextResults();
	    	System.out.println("LOGIN OK");
	    }
	    
	    /**
	     * This and the remaining callbacks only log to stdout; they change no UI state.
	     */
	    public void facebookDidLoginFailedOnFacebookWithResponse(Exception e) {
	    	System.out.println("LOGIN FAILED");
	    }
	    
	    public void facebookDidRetrievedUserInfo(TaltaTecUser fbUser) {
	    	System.out.println("RETRIEVED USER INFO");
	    }
	    
	    public void facebookDidRetrievedUserFeeds(ArrayList<TaltaTecFeed> userFeeds) {
	    	System.out.println("RETRIEVED USER FEEDS");
	    }
	    
	    public void facebookDidRetrievedPageFeeds(ArrayList<TaltaTecFeed> pageFeeds) {
	    	System.out.println("RETRIEVED PAGE FEEDS");
	    }
	    
	    public void facebookDidPostSuccessfullOnUserFeedsWithPostID(String postId) {
	    	System.out.println("POST SUCCESSFULL ON USER FEED. FEED ID: " + postId);
	    }
	    
	    public void facebookDidPostSuccessfullOnPageWithPostID(String postId) {
	    	System.out.println("POST SUCCESSFULL ON PAGE FEED. FEED ID: " + postId);
	    }
	    
	    public void facebookDidPostFailedOnUserFeedsWithResponse(Exception e) {
	    	System.out.println("DID POST FAILED ON USER FEED");
	    }
	    
	    public void facebookDidPostFailedOnPageWithResponse(Exception e) {
	    	System.out.println("DID POST FAILED ON PAGE FEED");
	    }
	    
	    public void facebookDidCommentedSuccessfullWithCommentId(String commentId) {
	    	System.out.println("DID COMMENT WITH ID: " + commentId);
	    }
	    
	    public void facebookDidCommentedFailedWithResponse(Exception e) {
	    	System.out.println("DID FAILED COMMENT");
	    }
	    
	    public void facebookDidLikedSuccessfullForObjectId(String objectId) {
	    	System.out.println("DID LIKED SUCCESSFULL FOR ID: " + objectId);
	    }
	    
	    public void facebookDidLikedFailedForObjectIdAndResponse(String objectId, Exception e) {
	    	System.out.println("DID LIKED FAILED FOR ID: " + objectId);
	    }
	    
	    public void facebookDidUnlikedSuccessfullForObjectId(String objectId) {
	    	System.out.println("DID UNLIKED FOR ID: " + objectId);
	    }
	    
	    public void facebookDidUnlikedFailedForObjectIdAndResponse(String objectId, Exception e) {
	    	System.out.println("DID UNLIKED FAILED FOR ID: " + objectId);
	    }
	}
	
	/**
	 * Adapter de la lista de feeds de Facebook
	 *
	 */
	private class FacebookObjectListAdapter extends ArrayAdapter<Object> {
		
		/**
		 * Shadows the outer _searcher field and keeps the searcher the adapter was built with.
		 */
		private TaltaTecSearcher _searcher = null;
		
		public FacebookObjectListAdapter(Context context, int textViewResourceId,
				List<Object> objects, TaltaTecSearcher searcher) {
			// getView and getCount are overridden, so rows and the row count come from the outer
			// _facebookObjectsList. The list passed to super only backs inherited methods such as
			// getItem.
			super(context, textViewResourceId, objects);
			_searcher = searcher;
		}
		
		/**
	     * Funcion que aplica los estilos a los distintos elementos de la vista
	     * 
	     * @param holder Holder de la vista 
	     */
		private void applyStyles(FacebookPostListHolder holder) {
			holder.facebook_object_user.setTypeface(SocialHelper.getInstance().getConstants().getTypeFaceWithName(Constants.FONT_HELVETICA_NEUE_LTSTD_BD));
			holder.facebook_object_text.setTypeface(SocialHelper.getInstance().getConstants().getTypeFaceWithName(Constants.FONT_HELVETICA_NEUE_LTSTD_ROMAN));
		}
		
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	
	    	FacebookPostListHolder holder;
	        if (convertView == null) {
	            LayoutInflater inflater = SocialHelper.getInstance().getLayoutInflater();
	            convertView = inflater.inflate(R.layout.common_social_facebook_list_post_cell, parent, false);

	            holder = new FacebookPostListHolder();
	            holder.facebook_object_user = (TextView) convertView.findViewById(R.id.common_social_facebook_list_post_cell_user);
	            holder.facebook_object_text = (TextView) convertView.findViewById(R.id.common_social_facebook_list_post_cell_message);
	            applyStyles(holder);
	            
	            convertView.setTag(holder);
	        } else {
	            // Recycled rows are cleared so the 'loading more' row shows no stale text.
	            holder = (FacebookPostListHolder) convertView.getTag();
	            holder.facebook_object_text.setText("");
	            holder.facebook_object_user.setText("");
	        }
	        
	        System.out.println("POSITION " + position + " NUMERO DE ELEMENTOS EN EL ARRAY " + _facebookObjectsList.size());
	        
	        // The extra last row triggers the next page fetch every time it is bound.
	        if (position == _facebookObjectsList.size()) { // Es el elemento del 'Loading More...'
	        	_searcher.getNextResults();
	        } else if (position < _facebookObjectsList.size()) {
	        
		        Object facebookObjectToShow = _facebookObjectsList.get(position);
		        holder.facebook_object_user.setText(((TaltaTecFeed)facebookObjectToShow).feedCreatedByUserName());
		        holder.facebook_object_text.setText(((TaltaTecFeed)facebookObjectToShow).feedText());
	        }
	        
	        return convertView;
	    }
	    
	    /**
	     * Funcion que obtiene el numero total de feeds (incluyendo el de 'Loading More...')
	     * 
	     * @return result Numero total de feeds
	     */
	    public int getCount() {
	    	// Example: 20 stored feeds with more results pending give 21 rows; the last one is the
	    	// loading row.
	    	int result = _facebookObjectsList.size();
	    	if (_searcher.searchHaveMoreResultsToSearch())
	    		result++;
	    	return result;
	    }
	}
	
	/**
	 * Holder de la lista de Feeds de Facebook
	 *
	 */
	private class FacebookPostListHolder {
		TextView facebook_object_user;
		TextView facebook_object_text;
	}
	
	/**
	 * Clase que implementa el TaltaTecSearcherCallback para obtener el resultado de la busqueda
	 * en Facebook
	 *
	 */
	private class FacebookSearcherCallback extends TaltaTecSearcherCallback {
		/**
		 * Handles the first search, every timed refresh and every 'loading more' page. After the
		 * first search, all of them go through the merge branch.
		 */
		public void searcherDidReceivedResults(TaltaTecSearcher searcher, ArrayList<Object> results, boolean haveMoreResultsToSearch, Exception exception) {
        	try {
        		System.out.println("BUSQUEDA REALIZADA");
        		if (results != null)
        			System.out.println(results.size());
            	ListView list = (ListView) _layout.findViewById(R.id.common_social_facebook_list_post_list_view);
        	
            	// Si es la primera búsqueda...
            	if (_facebookObjectsList == null && results != null) {
            		_searcher = searcher;
            		_facebookObjectsList = new ArrayList<Object>();
            		_facebookObjectsList.addAll(results);
            		// The adapter is built over results, not the copy; its rows still read
            		// _facebookObjectsList.
            		list.setAdapter(new FacebookObjectListAdapter(SocialHelper.getInstance().getContext(), 0, results, searcher));
            		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        		    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		        	// The bound check excludes the loading row.
        		        	if (position < _facebookObjectsList.size()) {
        		        		Object facebookObjectSelected = _facebookObjectsList.get(position);
        		        		if (facebookObjectSelected instanceof TaltaTecFeed) {
        		        			_callback.facebookPostListDidSelectedItem(SocialFacebookList.this, (TaltaTecFeed) facebookObjectSelected);
        		        		}
        		        	}
        		        }
        		    });
            	}
            	
            	// Si es una búsqueda (normalmente asíncrona) para comprobar si hay feeds nuevos...
            	else if (_facebookObjectsList != null && _facebookObjectsList.size() > 0 && results != null) {
            		
            		// Every stored item is assumed to be a TaltaTecFeed; any other type throws
            		// ClassCastException.
            		TaltaTecFeed firstOldPost = (TaltaTecFeed) _facebookObjectsList.get(0);
            		TaltaTecFeed lastOldPost = null;
            		// With only one stored post, it is both the first and the last.
            		if (_facebookObjectsList.size() > 0)
            			lastOldPost = (TaltaTecFeed) _facebookObjectsList.get(_facebookObjectsList.size() - 1);
            		
            		// A creation date that does not match this pattern throws a ParseException. It
            		// is caught below, which also skips scheduling the next refresh.
            		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+SSSS");
            		Date dateFirstOldPost = f.parse(firstOldPost.feedCreationDate());
            		Date dateLastOldPost = null;
            		if (lastOldPost != null)
            			dateLastOldPost = f.parse(lastOldPost.feedCreationDate());
            		
            		List<Object> filteredResults = new ArrayList<Object>();
            		for (int i = 0; i < results.size(); i++) {
            			TaltaTecFeed newPost = (TaltaTecFeed) results.get(i);
            			Date dateNewPost = f.parse(newPost.feedCreationDate());
            			// Si es posterior a la fecha del primer mensaje; significa que la hemos obtenido en esta llamada y no estaba
            			if (dateNewPost.compareTo(dateFirstOldPost) > 0) {
            				filteredResults.add(newPost);
            			}
            			// Si no lo es; puede ser que sea anterior al último de los post conocidos
            			else if (dateLastOldPost != null && dateNewPost.compareTo(dateLastOldPost) < 0) {
            				// Older posts are added to the old list before it is concatenated, so
            				// they end up after it.
            				_facebookObjectsList.add(newPost);
            			}
            		}
            		// TODO --> ENCARGARSE DE ELIMINAR LOS DUPLICADOS
            		
            		// Añadimos todos los antiguos después de los nuevos
            		filteredResults.addAll(_facebookObjectsList);
            		// The adapter reads the field on each call, so swapping the reference is
            		// enough for notifyDataSetChanged.
            		_facebookObjectsList = filteredResults;
            		
            		// Aqui ya tenemos el modelo de datos actualizado, confirmamos los cambios
            		((FacebookObjectListAdapter)list.getAdapter()).notifyDataSetChanged();
            	}
            	
            	// Establecemos el siguiente timer de refresco
            	if (_facebookRefreshTimer != null) _facebookRefreshTimer.removeCallbacksAndMessages(null);
            	_facebookRefreshTimer = new Handler();
            	// Every completed search schedules the next refresh in place of the pending one, so
            	// one refresh at most waits. Each refresh uses a new searcher and fetches the first
            	// page again.
            	Runnable facebookRefreshTask = new Runnable() {
            		public void run() {
            			MicroSite microsite = SocialHelper.getInstance().getDataManager().getMicroSite(false);
            			String pageToSearch = microsite.facebookPageId;
    	            	TaltaTecSearcher searcher = _facebook.getSearcherForPageIdFeeds(pageToSearch);
    	            	searcher.callBack = new FacebookSearcherCallback();
    	            	searcher.getNextResults();
            		}
            	};
            	// Default of 5000 ms. facebookRefreshTime is read as milliseconds, and a value of
            	// 0 or less, or a missing or non-numeric one, keeps the default.
            	long millisecondsToRefresh = 5000;
            	MicroSite microsite = SocialHelper.getInstance().getDataManager().getMicroSite(false);
            	if (microsite != null && microsite.facebookRefreshTime != null && microsite.facebookRefreshTime.matches("[0-9]+")) {
	            	if (Long.parseLong(microsite.facebookRefreshTime) > 0) {
	            		millisecondsToRefresh = Long.parseLong(microsite.facebookRefreshTime);
	            	}
            	}
            	_facebookRefreshTimer.postDelayed(facebookRefreshTask, millisecondsToRefresh);
        	} catch (Exception e) {
        		// Any failure in this method is only printed, and the refresh chain stops there.
        		e.printStackTrace();
        	}
		}
	}
	
	/**
	 * Removes the login listener that the constructor registered and the pending refresh.
	 */
	public void onDestroy() {
		if (_facebookRefreshTimer != null) _facebookRefreshTimer.removeCallbacksAndMessages(null);
		SocialHelper.getInstance().getMainActivity().removeFacebookLoginListener(this);
	}
}
