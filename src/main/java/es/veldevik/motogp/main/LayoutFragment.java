/*
 * Base fragment that refreshes itself on each start. It styles the panel title and runs _init,
 * then either redirects to a navigation message configured for its layoutId or loads data with
 * _asyncLoad in the background and draws it with _drawLayout. getResourceLayout picks the
 * subclass's mobile, tablet portrait or tablet landscape layout. On tablets whose layout has a
 * feed container, a secondary news feed is added after drawing. datas and layoutId are set from
 * outside; layoutId drives the message lookup and datas is passed with error reports.
 */
package es.veldevik.motogp.main;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bikocore.bkmlog.BKMLog;

import es.veldevik.app.Item;
import es.veldevik.motogp.content.Content;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;
import es.veldevik.motogp.managers.Configuration;
import es.veldevik.motogp.managers.Constants;
import es.veldevik.motogp.managers.DataManager;
import es.veldevik.motogp.managers.DataManagerContent;
import es.veldevik.motogplib.R;

public abstract class LayoutFragment extends Fragment {

	public String datas = "";
	public String layoutId = "1";
	
	private String title = "";
	
	public abstract void _asyncLoad();
	
	public abstract String getFragmentType();
	
	public abstract void _drawLayout(View v);
	
	public abstract void _init();
	
	public int getResourceLayoutMobile(){
		return 0;
	}

	public int getResourceLayoutTabletPortrait(){
		return 0;
	}
	
	public int getResourceLayoutTabletLandscape(){
		return 0;
	}
	
	public String getFeedTitle() {
		return "Últimas Noticias";
	}
	
	public int getFeedType() {
		return SecondaryFeed.FEED_TYPE_CONTENT_SEARCH;
	}
	
	/**
	 * Starts from the default search parameters and limits results to news content.
	 */
	public Bundle getFeedQueryParams() {
		final Bundle params = DataManagerContent.getSearchParamsFromAdditionalData(null);
		params.putString(DataManagerContent.SEARCH_PARAM_CONTENT_TYPES, Content.CONTENT_TYPE_NWS);
		
		return params;
	}
	
	public void clickFeedItem(Content item) {
		try {
			ApplicationManager.getInstance().navigate(item.contentId);
		} catch (ApplicationManagerNullException ex) {
			System.out.print(ex.getMessage());
		}
	}
	
	/**
	 * Stores the content id in datas before refreshing, so the next load and any error report see
	 * it.
	 */
	public void refreshFragmentWithContentId(String contentId) {
		this.datas = contentId;
		refreshFragment();
	}

	/**
	 * Does nothing until the fragment has a view. A failure while setting the font is logged and
	 * the refresh goes on. Any exception from the message check or from starting the task shows
	 * the application error instead.
	 */
	public void refreshFragment() {
		View view = getView();
		
		if (view != null) {
			
			try {
				TextView txt = (TextView) view.findViewById(R.id.panel_title);
				Typeface klavikaMedItalicSCFont = Typeface.createFromAsset(
						ApplicationManager.getInstance().getContext().getAssets(),
						"KlavikaMed-ItalicSC.otf");

				if (txt != null) {
					txt.setTypeface(klavikaMedItalicSCFont);
				}

			} catch (NullPointerException e) {
				e.printStackTrace();

			} catch (ApplicationManagerNullException ex) {
				System.out.print(ex.getMessage());
			}

			_init();
			
			try {
				ApplicationManager app = ApplicationManager.getInstance();
				DataManager dm = app.getDataManager();
				Item menu = dm.getMicroSite(false).menu;
				Boolean isClosed = false;
				// Scans every menu child, so navigate is called once for each matching child. A
				// child matches when the global ignore flag is off, its layoutId equals this
				// fragment's, showMessage is set and its message is not empty.
				for (int i=0; i < menu.navigationChilds.size(); i++) {
					Item _m = menu.navigationChilds.get(i);
					if (!Configuration.ignoreNavigationMessages && TextUtils.equals(_m.layoutId, layoutId) && _m.showMessage && !_m.message.equals("")) {
						// Passes the panel title stored by setPanelTitle along with the message;
						// title stays empty until setPanelTitle runs.
						app.navigate(Constants.LAYOUT_ID_NAVIGATION_MESSAGE, title + NavigationMessageLayoutFragment.SEPARATOR + _m.message, true);
						isClosed = true;
					}
				}
				
				// Loading is shown here and hidden at the end of DataAsyncTask.onPostExecute.
				if (!isClosed) {
					showLoading(true);
					new DataAsyncTask().execute(view);
				}
					
				app.selectMenuItemFromLayoutId(layoutId); 	
				// super.onStart() is called here rather than in onStart, on both the success and
				// the error path.
				super.onStart();
				
			} catch (Exception e) {
				super.onStart();
				try {
					ApplicationManager.getInstance().showApplicationError();
				} catch (ApplicationManagerNullException e1) {
					e1.printStackTrace();
				}
				
			}
		}		
	}
 	
	@Override
	public void onStart() {
		refreshFragment();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}	
	
	@Override
	public void onStop () {
		super.onStop();
	}	
	
	public String getLayoutId() {
		return layoutId;
	}

	public void load(View view) {
		
	}

	public int getOrientation() {
		ApplicationManager app = null;
		try {
			app = ApplicationManager.getInstance();
		} catch (ApplicationManagerNullException e) {
			e.printStackTrace();
		}
		return app.getOrientation();
	}
	
	/**
	 * Returns 0 when the subclass does not override the chosen getter or the application manager
	 * is unavailable.
	 */
	public int getResourceLayout() {
		int layout = 0;	
		try {
			ApplicationManager app = ApplicationManager.getInstance();
			if (app.isTabletDevice()) {
				if (app.getOrientation() == Constants.ORIENTATION_LANDSCAPE) {
					layout = getResourceLayoutTabletLandscape();
				}
				else {
					layout = getResourceLayoutTabletPortrait();
				}
			}
			else {
				layout = getResourceLayoutMobile();
			} 
		} catch (ApplicationManagerNullException e) {
			e.printStackTrace();
		}
		return layout;
	}
	
	public void showLoading(boolean show){
		try {
			if(show){
				ApplicationManager.getInstance().showLoading();
			}else {
				ApplicationManager.getInstance().hideLoading();
			}
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
	}
    
    protected void showAds() {
		
	}    
    
    /**
     * The title is stored before the view lookup, so it is kept for navigation messages even if
     * the panel title view is missing.
     */
    public void setPanelTitle(String title) {
        try {
        	this.title = title;
            BKMLog.logE("setPanelTitle: " + title);
            TextView tv = (TextView) getView().findViewById(R.id.panel_title);
            tv.setText(title);
        }
        catch(Exception e) {
            BKMLog.logE("Error al asignar titulo al panel");
            e.printStackTrace();
        }
    }	
    
    public String getDatas() {
		return datas;
	}

	public void setDatas(String datas) {
		this.datas = datas;
	}
	
	public void setId(String id) {
		layoutId = id;
	}
	
	public ApplicationManager getApp() {
        ApplicationManager app = null;
        try {
            app = ApplicationManager.getInstance();
        } catch (ApplicationManagerNullException e) {
            e.printStackTrace();
        }
		return app;
    }
		
    /**
     * Loads data with _asyncLoad on a background thread and draws on the UI thread. The view is
     * saved in doInBackground for use in onPostExecute.
     */
    private class DataAsyncTask extends AsyncTask<View, Void, Void> {

        View view = null;

        @Override
        protected Void doInBackground(View... _views) {
            view = _views[0];
            _asyncLoad();
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            try {
                // If drawing fails, the application error is shown with datas, and the feed and
                // loading steps below still run.
                _drawLayout(view);
            }
            catch(Exception e) {
                e.printStackTrace();
                try {
                    ApplicationManager.getInstance().showApplicationError(getDatas());
                } catch (ApplicationManagerNullException e1) {
                    e1.printStackTrace();
                }
            }
                
            if (getApp() != null && getApp().isTabletDevice()) {     			
            	// The secondary feed is added only on tablets whose layout has a feed container. It
            	// replaces the feed of an earlier load.
            	ViewGroup feed = (ViewGroup)view.findViewById(R.id.feed);
            	if (feed != null) {
            		feed.removeAllViews();
            		SecondaryFeed secondaryFeed = new SecondaryFeed(getFeedTitle(), getFeedType(), getFeedQueryParams());
            		feed.addView(secondaryFeed.getView());
            	}     
            }

            // Runs on every path, balancing showLoading(true) in refreshFragment.
            showLoading(false);
        }
    }

}
