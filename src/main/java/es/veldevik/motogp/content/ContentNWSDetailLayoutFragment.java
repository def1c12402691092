/*
 * Shows one news item. _init resolves the content id and reads an optional refresh interval from
 * the microsite menu. _asyncLoad fetches the content through the data manager, and _drawLayout
 * wraps its HTML template in a page for the web view and wires the refresh, share and
 * related-items controls. A refresh runs the load on a background task and then redraws the whole
 * layout, so every listener is attached again each time. Related items appear in a horizontal list
 * on phones and tablet portrait and in a vertical list on tablet landscape, both fed by HAdapter
 * from the same content.
 */
package es.veldevik.motogp.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.devsmart.android.ui.HorizontalListView;

import es.veldevik.app.Item;
import es.veldevik.motogp.main.LayoutFragment;
import es.veldevik.motogp.main.ScrollableWebView;
import es.veldevik.motogp.main.SecondaryFeed;
import es.veldevik.motogp.main.UIImage;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;
import es.veldevik.motogp.managers.Constants;
import es.veldevik.motogp.managers.DataManager;
import es.veldevik.motogp.managers.DataManagerContent;
import es.veldevik.motogplib.R;

import java.util.Calendar;
import java.util.List;

public class ContentNWSDetailLayoutFragment extends LayoutFragment {
	/**
	 * Loaded content, replaced by each _asyncLoad. _drawLayout and the share and item listeners
	 * read it, so it must be loaded before the first draw.
	 */
	Content content = null;
	
	/**
	 * Time in milliseconds of the last forced refresh. It starts at _init, so the first forced
	 * reload is possible only after one full interval.
	 */
	private long mLastTimeUpdate = 0;
	/**
	 * Minimum seconds between forced refreshes: 15 unless a matching menu entry supplies its own
	 * value.
	 */
	private int mRefreshTime = 15;
	private String mContentId = null;
	
	
	@Override
	public int getResourceLayoutMobile() {
		return R.layout.mobile_content_detail;
	}

	@Override
	public int getResourceLayoutTabletPortrait() {
		return R.layout.tablet_content_detail_port;
	}

	@Override
	public int getResourceLayoutTabletLandscape() {
		return R.layout.tablet_content_detail_land;
	}

	@Override
	public void _init() {
		setPanelTitle("Noticias");
		
		//Actualización de noticias
		Calendar c = Calendar.getInstance();
		mLastTimeUpdate = c.getTimeInMillis();
		// Called for its side effect of loading the refresh interval from the menu; the id it may
		// store is overwritten with datas on the next line.
		isContentWithRefresh(datas);
		this.mContentId = datas;
	}

	@Override
	public void _asyncLoad() {
		_asyncLoad(false);
	}
	
	public void _asyncLoad(boolean forceRefresh) {
		try {
			// The cast expects the data manager to return a ContentNWS for this id. If the
			// application manager is unavailable the exception is only printed and the previous
			// content stays.
			content = (ContentNWS) ApplicationManager.getInstance().getDataManager().getContent(mContentId, forceRefresh);
			
		} catch (ApplicationManagerNullException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void _drawLayout(final View view) {
		//Btn actualizar
		final ImageView btnRefresh = (ImageView)view.findViewById(R.id.refresh_buttom);
		// The button is shown only when the menu has an 'id#seconds' entry for this content.
		if(isContentWithRefresh(datas)){
			btnRefresh.setVisibility(View.VISIBLE);
			
		}else{
			btnRefresh.setVisibility(View.INVISIBLE);
		}
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				//Check link refresco
				Calendar c = Calendar.getInstance();
				Boolean refresh = false;
				long currentTime = c.getTimeInMillis();
				
				// Example: with mRefreshTime 15, a tap 10000 ms after the last forced refresh
				// gives refresh false and a normal load, while a tap 20000 ms after gives refresh
				// true and restarts the interval.
				long diffTime = currentTime - mLastTimeUpdate;
				
				if(diffTime> (mRefreshTime*1000) ){
					mLastTimeUpdate = c.getTimeInMillis();
					refresh = true;
				}
				
				// A load always runs; only the force flag depends on the interval. The task
				// redraws this same view when it finishes.
				showLoading(true);
				new DataAsyncTask().execute(view, refresh);
			}
		});
		
		ImageButton btnShare = (ImageButton)view.findViewById(R.id.share_button);
		btnShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Shares the title followed by the content URL in square brackets.
					ApplicationManager.getInstance().shareText(content.title+" ["+content.contentUrl+"]");
					
				} catch (ApplicationManagerNullException e) {
					e.printStackTrace();
				}
			}
		});
		
		//content_wv
		ScrollableWebView webview = (ScrollableWebView)view.findViewById(R.id.content_wv);
		// Wraps the content's HTML template. The asset base URL used below lets styles.css and
		// content.css resolve to files in the app's assets.
		String htmlContent = "<!DOCTYPE html><html><head><meta http-equiv\"Content-Type\" content=\"text/html; charset=utf-\" /></head><body>"
				+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"styles.css\" />"
				+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"content.css\" />"
		
				+ content.htmlTemplate+"</body></html>";
		
		// The background is made transparent before and after loading the data, so the layout
		// behind the page shows through.
		webview.setBackgroundColor(0x00);
		webview.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "UTF-8", null);
		webview.setBackgroundColor(0x00);
		webview.setVisibility(View.VISIBLE);
		// Consuming long clicks and disabling them means a long press on the page has no effect.
		webview.setOnLongClickListener(new View.OnLongClickListener() {
        	@Override
        	public boolean onLongClick(View v) {
        		return true;
        	}
        });

        webview.setLongClickable(false);
        
        //Desvancer boton de refresco al hacer scroll (Tablet no)
        if(isContentWithRefresh(datas) && !ApplicationManager.getFastInstance().isTabletDevice()){
	        webview.setOnScrollChangedCallback(new ScrollableWebView.OnScrollChangedCallback()
	        {
	            @Override
	            @SuppressLint("NewApi")
				public void onScroll(int scrollX, int scrollY)
	            {   
	            	int maxScroll = 100;
	            	// setImageAlpha is available from Jelly Bean on; older versions use
	            	// ImageView.setAlpha(int) with the same 0-255 value.
	            	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
	            		if(scrollY>71){
	            			btnRefresh.setImageAlpha(0);
	            			btnRefresh.setVisibility(View.INVISIBLE);
	            		}else{
	            			// Example: scrollY 36 gives 36*100/72 = 50, currentPercent 50 and
	            			// alpha 50*255/100 = 127 in integer math. scrollY 0 gives full alpha
	            			// 255, and past 71 the button is hidden.
	            			int currentPercent = maxScroll - scrollY * 100 / 72;
	        				double desiredAlphaDouble = (currentPercent * 255)/100;
	        				int desiredAlphaInt = (int) desiredAlphaDouble;
	        				
	            			btnRefresh.setImageAlpha(desiredAlphaInt);
	            			btnRefresh.setVisibility(View.VISIBLE);
	            		}
	            	}else{
	            		if(scrollY > 71){
	            			btnRefresh.setAlpha(0);
	            			btnRefresh.setVisibility(View.INVISIBLE);
	            		}else{
	            			int currentPercent = maxScroll - scrollY * 100 / 72;
	        				double desiredAlphaDouble = (currentPercent * 255)/100;
	        				int desiredAlphaInt = (int) desiredAlphaDouble;
	        				
	        				btnRefresh.setAlpha(desiredAlphaInt);
	            			btnRefresh.setVisibility(View.VISIBLE);	            				
	            		}
	            	}
	            	
	            	
	            }
	        });
        }

        //hlistview
        if (ApplicationManager.getFastInstance().isTabletDevice() && (getOrientation() == Constants.ORIENTATION_LANDSCAPE)) {
        	_drawLayoutTabletLand(view);
        }       
        else {
        	_drawLayoutMobileAndTabletPort(view);        	
        }
		final ImageView btnOpenPanelFeed;
		final ImageView btnClosePanelFeed;
		final RelativeLayout boxClosePanelFeed;
		// Tablets have a collapsible feed panel that starts closed. The open button shows the
		// close box, and tapping either the close button or the box hides it again.
		if (ApplicationManager.getFastInstance().isTabletDevice()) {
			btnOpenPanelFeed = (ImageView)view.findViewById(R.id.btn_open_panel_feed);
			btnClosePanelFeed = (ImageView)view.findViewById(R.id.btn_close_panel_feed);
			boxClosePanelFeed = (RelativeLayout)view.findViewById(R.id.box_close_panel_feed);
			
			btnOpenPanelFeed.setVisibility(View.VISIBLE);
			boxClosePanelFeed.setVisibility(View.GONE);
			
			View.OnClickListener onClickClose = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btnOpenPanelFeed.setVisibility(View.VISIBLE);
					boxClosePanelFeed.setVisibility(View.GONE);					
				}
			};
			btnClosePanelFeed.setOnClickListener(onClickClose);
			boxClosePanelFeed.setOnClickListener(onClickClose);
			
			btnOpenPanelFeed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btnOpenPanelFeed.setVisibility(View.INVISIBLE);
					boxClosePanelFeed.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	/**
	 * Fills the horizontal related-items list and keeps the side menu from sliding while the list
	 * is dragged.
	 */
	private void _drawLayoutMobileAndTabletPort(View view) {
		final HorizontalListView hListView = (HorizontalListView)view.findViewById(R.id.hlistview);
		
    	try {
    		hListView.setAdapter(new HAdapter(ApplicationManager.getInstance().getContext(), content));
    		
    	} catch (ApplicationManagerNullException e) {
    		e.printStackTrace();
    	}
		
        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Only video items react to taps, by playing the video with their content id;
            	// other item types do nothing.
            	Content.MobileImage contentItem = content.mobileRelatedItems.get(position);
        		if (contentItem != null && contentItem.contentType.equals(Content.CONTENT_TYPE_VID)) {        
        			try {
        				ApplicationManager.getInstance().playMDSVideo(contentItem.contentId);
        				
        			} catch (ApplicationManagerNullException e) {
        				e.printStackTrace();
        			}        			
        		}
            }
        });
        
        hListView.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {					
					// A drag blocks the menu slide only once the list has moved off its first
					// position, so dragging at the start still lets the menu open. Any other touch
					// action releases the block, and returning false leaves the event to the list
					// itself.
					if (event.getAction() == MotionEvent.ACTION_MOVE) {						
						if (hListView.getCurrentPosition() != 0) {
							ApplicationManager.getInstance().setBlockMenuSlide(true);							
						}
					}
					else {
						ApplicationManager.getInstance().setBlockMenuSlide(false);
					}
				} 
				catch (ApplicationManagerNullException e) {
					e.printStackTrace();
				}      
		        return false;
			}
		});
	}
	
	/**
	 * Uses the same adapter and video-tap handling as the horizontal list, for the vertical list
	 * in tablet landscape, but without the menu-slide blocking.
	 */
	private void _drawLayoutTabletLand(View view) {
		final ListView vListView = (ListView)view.findViewById(R.id.vlistview);
		
    	try {
    		vListView.setAdapter(new HAdapter(ApplicationManager.getInstance().getContext(), content));
    		
    	} catch (ApplicationManagerNullException e) {
    		e.printStackTrace();
    	}
		
    	vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	Content.MobileImage contentItem = content.mobileRelatedItems.get(position);
        		if (contentItem != null && contentItem.contentType.equals(Content.CONTENT_TYPE_VID)) {        
        			try {
        				ApplicationManager.getInstance().playMDSVideo(contentItem.contentId);
        				
        			} catch (ApplicationManagerNullException e) {
        				e.printStackTrace();
        			}        			
        		}
            }
        });
    }

	@Override
	public String getFragmentType() {
		return "Detalle-Noticia";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getResourceLayout(),	null);
		return view;
	}
	
	/**
	 * Busca en el menú el contenido con refresco y guarda su id y tiempo de refresco.
	 */
	private boolean isContentWithRefresh(String datas){
		DataManager dataManager = null;
		try {
			dataManager = ApplicationManager.getInstance().getDataManager();
			
		} catch (ApplicationManagerNullException e) {
			e.printStackTrace();
		}
		// Each menu entry's additionalDatas is read as 'id#seconds', and the first entry whose id
		// matches datas case-insensitively and has a seconds part wins. Example: '123#30' with
		// datas '123' stores id '123' and a 30 s interval and returns true. An entry without '#'
		// never matches, and a non-numeric seconds part throws NumberFormatException.
		List<Item> items = dataManager.getMicroSite(false).menu.navigationChilds;
		for (int i=0; i<items.size(); i++) {
			String additionalDatas = items.get(i).additionalDatas;
			
			if(additionalDatas != null && datas != null){
				String[] parts = additionalDatas.split("#");
				String contentId = parts[0];
				
				if(contentId.equalsIgnoreCase(datas) && parts.length>1){
					this.mContentId = parts[0];
					this.mRefreshTime = Integer.parseInt(parts[1]);
					return true;
				}
			}
			
		}
		return false;
		
	}

	@Override
	public String getFeedTitle() {
		return getString(R.string.feed_default_title);
	}
	
	@Override
	public int getFeedType() {
		return SecondaryFeed.FEED_TYPE_CONTENT_SEARCH;		
	}
	
	@Override
	public Bundle getFeedQueryParams() {
		// The news feed uses the default search parameters with the content type narrowed to news.
		Bundle queryParams = DataManagerContent.getSearchParamsFromAdditionalData(null);
		queryParams.putString(DataManagerContent.SEARCH_PARAM_CONTENT_TYPES, Content.CONTENT_TYPE_NWS);
		return queryParams;
	}
	
	/**
	 *  Clase privada DataAsyncTask
	 */
	private class DataAsyncTask extends AsyncTask<Object, Void, Void> {
		/**
		 * Set from the execute arguments in doInBackground: the view to redraw and the
		 * force-refresh flag, in that order.
		 */
		View view;
		Boolean refresh;
		
		@Override
		protected Void doInBackground(Object... views) {
			view = (View)views[0];
			refresh =(Boolean)views[1];
			
			// The load runs off the UI thread. onPostExecute then runs on the UI thread to hide
			// the loading indicator and rebuild the layout with the new content.
			_asyncLoad(refresh);	
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			showLoading(false);
			_drawLayout(view);
		}
	}	
	
	/**
	 * Adapter over the content's mobile related items, used by both the horizontal and the
	 * vertical list; item ids are the positions.
	 */
	class HAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;
		Content mContent;
		
	    public HAdapter(Context context, Content content) {
	        inflater = LayoutInflater.from(context);
	        this.context = context;
	        mContent = content;
	    }
	    
	    public int getCount() {
	        return mContent.mobileRelatedItems.size();
	    }
	    
	    public Object getItem(int position) {
	    	return mContent.mobileRelatedItems.get(position);
	    }
	    
	    public long getItemId(int position) {
	        return position;
	    }
	    
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	ApplicationManager app = null;
			try {
				app = ApplicationManager.getInstance();
				
			} catch (ApplicationManagerNullException e1) {
				e1.printStackTrace();
			}

	    	View view = convertView;	    	
	    	HViewHolder holder;
	    	
	    	// Inflates a phone or tablet row when there is no recycled view, or only the holderless
	    	// row of a null item. Recycled views reuse the holder stored in their tag.
	    	if (view == null || view.getTag() == null) {    
	    		if (ApplicationManager.getFastInstance().isTabletDevice()) {
	    			view = inflater.inflate(R.layout.tablet_content_list_item_image, null);	    			
	    		}
	    		else {
	    			view = inflater.inflate(R.layout.mobile_content_list_item_image, null);
	    		}
	    		
	        	holder = new HViewHolder();
	        	holder.img = (UIImage)view.findViewById(R.id.content_list_item_image);	
	        	holder.imgPlay = (ImageView)view.findViewById(R.id.content_list_item_type);
	        	view.setTag(holder);
	        	
	        	
	        } else {
	            holder = (HViewHolder)view.getTag();
	        }  
	    	    	
	    	// A null item is shown as an empty RelativeLayout in place of the inflated row.
	    	Content.MobileImage contentItem = mContent.mobileRelatedItems.get(position);
			if (contentItem == null) {
				view = new RelativeLayout(app.getContext());
			}
			else {				
				if (contentItem.contentType.equals(Content.CONTENT_TYPE_VID)) {
					holder.imgPlay.setVisibility(View.VISIBLE);
	            }
				else {
					holder.imgPlay.setVisibility(View.GONE);
	            }
				// The placeholder is set first so a recycled row does not keep the previous item's
				// image.
				holder.img.setImageResource(R.drawable.tablet_no_imagen_detail);
				
				if (contentItem.url != null) {
					holder.img = (UIImage)view.findViewById(R.id.content_list_item_image);
					holder.img.setVisibility(View.VISIBLE);
					String url = contentItem.url;
					// Loads the image from the item's URL with the item's width and height.
					holder.img.setAsyncImage(context, url, Integer.valueOf(contentItem.width), Integer.valueOf(contentItem.height));
				}
				else {
					// Without a URL, tablets clear the image, show the placeholder and hide the
					// image's progress bar if it has one; phones keep the placeholder set above.
					try {
						if (ApplicationManager.getInstance().isTabletDevice()) {
					    	holder.img = (UIImage)view.findViewById(R.id.content_list_item_image);
					    	holder.img.cleanImage();
							holder.img.setImageResource(R.drawable.tablet_no_imagen_detail);
							if (holder.img.pb != null) {
								holder.img.pb.setVisibility(View.GONE);
							}
				    	}
					}
					catch (ApplicationManagerNullException e) {
						e.printStackTrace();
					}
				}
			}
	        
	        return view;
	    }
	}
	
	/**
	 * Keeps a row's image and play-icon views in the row's tag, so recycled rows skip the lookups.
	 */
	class HViewHolder {	
       	UIImage img;
       	ImageView imgPlay;
    }
}
