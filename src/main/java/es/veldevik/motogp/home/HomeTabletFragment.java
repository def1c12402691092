/*
 * Builds the tablet home screen on top of HomeFragment. It picks a layout by orientation and
 * screen size, loads the home data off the UI thread, then fills grids of home items whose clicks
 * navigate to each item's URL. _asyncLoad fills the shared data field and _drawLayout reads it
 * afterwards, so drawing relies on the load having run first. Portrait shows every kept item in
 * one grid, while landscape splits the leading entries across two grids. HomeListAdapter inflates
 * an item layout for the current device and orientation and caches its views in a
 * ContestantItemHolder tag.
 */
package es.veldevik.motogp.home;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import es.veldevik.motogp.main.MainActivity;
import es.veldevik.motogp.main.SecondaryFeed;
import es.veldevik.motogp.main.UIImage;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;
import es.veldevik.motogp.managers.Constants;
import es.veldevik.motogp.managers.DataManager;
import es.veldevik.motogplib.R;

import java.util.ArrayList;
import java.util.List;

public class HomeTabletFragment extends HomeFragment {

    /**
     * In landscape, this many kept items go to the first grid and any further kept items go to the
     * second.
     */
    public static int DASHBOARD_MAX_ITEMS_PERLINE = 5;
    /**
     * Highest index of data.items read in landscape, inclusive, so entries 0 through 9 are
     * considered.
     */
    public static int DASHBOARD_MAX_TOTAL_ITEMS = 9;

	@Override
	public int getResourceLayoutTabletPortrait(){
		return R.layout.tablet_home_port;
	}	
	
	/**
	 * Ten-inch tablets get their own landscape layout. If the application manager is unavailable,
	 * the method returns 0, and LayoutFragment.getResourceLayout passes that on unchanged.
	 */
	@Override
	public int getResourceLayoutTabletLandscape() {
        int layout = 0;
        try {
            if (ApplicationManager.getInstance().isTenInchTablet()) {
                 layout = R.layout.tablet_home_land_ten_inch;
            }
            else {
                layout = R.layout.tablet_home_land;
            }
        }
        catch (ApplicationManagerNullException ex) {
            System.out.print(ex.getMessage());
        }

        return layout;
	}

    /**
     * Runs on the background thread of LayoutFragment's DataAsyncTask. It replaces data with the
     * data manager's home content, and on failure it leaves the previous data in place.
     */
    @Override
    public void _asyncLoad() {
        try {
            DataManager dm = ApplicationManager.getInstance().getDataManager(); 
            data = dm.getHome();
        } catch (ApplicationManagerNullException e) {
            e.printStackTrace();
        }        
    }

    @Override
    public int getFeedType() {
        return SecondaryFeed.FEED_TYPE_HOME_FEED;
    }    

    /**
     * Runs on the UI thread after _asyncLoad. It sets the shared font on the event title and the
     * live label, draws the grids for the current orientation, then shows either the countdown or
     * the live display depending on isCountdownActive.
     */
    @Override
    public void _drawLayout(View view) {
    	try {

            TextView _event = (TextView) view.findViewById(R.id.timer_event);
            _event.setText(data.nextEvent.nextEventTitle);
            Typeface klavikaMedItalicSCFont = Typeface.createFromAsset(ApplicationManager.getInstance().getContext().getAssets(), "KlavikaMed-ItalicSC.otf");
            _event.setTypeface(klavikaMedItalicSCFont);

            TextView timerLive = (TextView) view.findViewById(R.id.timer_live);
            timerLive.setTypeface(klavikaMedItalicSCFont);

    		ApplicationManager app = ApplicationManager.getInstance();
    		if (app.getOrientation() == Constants.ORIENTATION_PORTRAIT) {
        		_drawTabletPortrait(view);    			
    		}
    		else {
    			_drawTabletLandscape(view);
    		}

            // Esconde el countdown en el caso de que debe estar en directo
            boolean isCountDown = isCountdownActive();
            if (isCountDown) {
                showCountdown(view);
            }
            else {
                showLiveDisplay(view);
            }


    	} catch (ApplicationManagerNullException e) {
    		System.out.print(e.getMessage());
    	}
        // The interstitial dispatch sits outside the first try, so it runs even when drawing
        // stopped with an ApplicationManagerNullException.
        ApplicationManager app = null;
        try {
            app = ApplicationManager.getInstance();
        } catch (Exception ex2) {
        }	        
        MainActivity mainActivity = app.getMainActivity();
    	mainActivity.rmDispatchAds("interstitial");
    }

	/**
	 * Rebuilds data as a copy that keeps nextEvent and only the items filterItem returns non-null,
	 * then binds it to a single grid. Because data is reassigned before the listener is attached,
	 * a click position indexes the same filtered list the adapter shows. For example, with items
	 * A, B and C where B is filtered out, tapping the second cell navigates to C.
	 */
	private void _drawTabletPortrait(View view)  {
		Home _data = new Home();	
		_data.items = new ArrayList<Home.HomeItem>();
		
		_data.nextEvent = data.nextEvent;
		
		for (int i=0; i < data.items.size(); i++) {
			Home.HomeItem item = data.items.get(i);
			item = filterItem(item);
			if (item != null) {
				_data.items.add(item);
			}
		}		
		// Each later portrait draw filters this already filtered list again.
		data = _data;
																					
		try {	
			HomeListAdapter _menuListAdapter = new HomeListAdapter(ApplicationManager.getInstance().getContext(), R.id.main_frame, data.items);
			final GridView menuList = (GridView)view.findViewById( R.id.homegridview );		
			menuList.setAdapter( _menuListAdapter );
		
			menuList.setOnItemClickListener( 
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, 
						View clickedView, 
						int position, 
						long id) 
					{			
						try {
							ApplicationManager.getInstance().navigate(data.items.get(position).navigationUrl, true);
						} catch (ApplicationManagerNullException e) {
							e.printStackTrace();
						}
					}		
				}	
			); 
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
	}

    /**
     * Inflates and fills one home item view outside any adapter, using the phone item layout and a
     * 120 by 120 image. It returns null when the application manager is unavailable, and it also
     * sets the font of the fragment's timer_live label.
     */
    private View getHomeItemViewForData(Home.HomeItem data) {
        View view = null;
        try {            
            LayoutInflater mInflater = ApplicationManager.getInstance().getLayoutInflater();
            view = mInflater.inflate(R.layout.mobile_home_item, null);
            ContestantItemHolder contestantItemHolder = new ContestantItemHolder();  
            contestantItemHolder.item_title = (TextView) view.findViewById(R.id.item_title);
            contestantItemHolder.item_image = (UIImage) view.findViewById(R.id.item_image);
            contestantItemHolder.item_image.displayBorder = false;
            view.setTag(contestantItemHolder);

            Typeface klavikaMedItalicSCFont = Typeface.createFromAsset(ApplicationManager.getInstance().getContext().getAssets(), "KlavikaMed-ItalicSC.otf");
            contestantItemHolder.item_title.setText(data.title);
            contestantItemHolder.item_title.setTypeface(klavikaMedItalicSCFont);
            contestantItemHolder.item_image.setAsyncImage(ApplicationManager.getInstance().getContext(), data.imageUrl, 120, 120);

            TextView timerLive = (TextView) getView().findViewById(R.id.timer_live);
            timerLive.setTypeface(klavikaMedItalicSCFont);
        } catch (ApplicationManagerNullException e) {
            System.out.print(e.getMessage());
            view = null;
        }
        return view;
    }

	/**
	 * Splits the kept items between two grids: the first DASHBOARD_MAX_ITEMS_PERLINE go to the
	 * first line and later ones to the second. Because pos counts only kept items, filtered
	 * entries leave no gaps. For example, with twelve items where two of the first ten are
	 * dropped, eight are kept, five in the first grid and three in the second, and the last two
	 * items are never read.
	 */
	private void _drawTabletLandscape(View view)   {
		ArrayList<Home.HomeItem> firstLineItems = new ArrayList<Home.HomeItem>();
		ArrayList<Home.HomeItem> secondLineItems = new ArrayList<Home.HomeItem>();
		
		int pos = 0;
		// Reads at most DASHBOARD_MAX_TOTAL_ITEMS + 1 entries; the size check below skips indices
		// past the end of a shorter list.
		for (int i=0; i <= DASHBOARD_MAX_TOTAL_ITEMS; i++) {
			if (i < data.items.size()) {
				Home.HomeItem item = data.items.get(i);
				item = filterItem(item);
				if (item != null) {
					if (pos < DASHBOARD_MAX_ITEMS_PERLINE)
						firstLineItems.add(item);
					else
						secondLineItems.add(item);			
					pos++;		
				}				
			}
		}
						
		try {
			{
				// Each block captures its own list, so a click position indexes the list behind
				// the grid that was tapped.
				final ArrayList<Home.HomeItem> _items = firstLineItems;
				
				HomeListAdapter _menuListAdapter = new HomeListAdapter(ApplicationManager.getInstance().getContext(), R.id.main_frame, firstLineItems);
				final GridView menuList = (GridView)view.findViewById( R.id.homegridviewfirstline );		
				menuList.setAdapter( _menuListAdapter );
			
				menuList.setOnItemClickListener( 
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, 
							View clickedView, 
							int position, 
							long id) 
						{			
							try {
								ApplicationManager.getInstance().navigate(_items.get(position).navigationUrl, true);
							} catch (ApplicationManagerNullException e) {
								e.printStackTrace();
							}
						}		
					}	
				);
			}
			
			{
				final ArrayList<Home.HomeItem> _items = secondLineItems;
				
				HomeListAdapter _menuListAdapter = new HomeListAdapter(ApplicationManager.getInstance().getContext(), R.id.main_frame, secondLineItems);
				final GridView menuList = (GridView)view.findViewById( R.id.homegridviewsecondline );		
				menuList.setAdapter( _menuListAdapter );
			
				menuList.setOnItemClickListener( 
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, 
							View clickedView, 
							int position, 
							long id) 
						{			
							try {
								ApplicationManager.getInstance().navigate(_items.get(position).navigationUrl, true);
							} catch (ApplicationManagerNullException e) {
								e.printStackTrace();
							}
						}		
					}	
				);
			}
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
	}
	
	/**
	 * Holds the title and image views of an inflated item; it is stored as the view's tag so
	 * recycled views skip findViewById.
	 */
	class ContestantItemHolder {
		UIImage item_image;
		TextView item_title;
	}
	
	/**
	 * Adapter over home items for the grids. The constructor casts the given list to ArrayList, so
	 * callers must pass an ArrayList, as every caller here does.
	 */
	private class HomeListAdapter extends ArrayAdapter<Home.HomeItem> {
	    public ArrayList<Home.HomeItem> ContestantItems;
	    
		public HomeListAdapter(Context context, int resource, List<Home.HomeItem> objects) {
			super(context, resource, objects);
			ContestantItems = (ArrayList<Home.HomeItem>) objects;				
		}	
		
		@Override
		public boolean isEnabled(int position) {
			return true;
		}	
		
		/**
		 * Reuses a recycled view when one is given; otherwise it inflates a layout chosen by
		 * device type, orientation and tablet size. It then binds the title, font and image, and
		 * returns null when the application manager is unavailable.
		 */
		@Override
		public View getView(int position, View v, ViewGroup parent) {	
			try { 
                ApplicationManager app = ApplicationManager.getInstance();
				Home.HomeItem data = ContestantItems.get(position); 
				ContestantItemHolder h;
				
				if (v == null) {	
		    		LayoutInflater mInflater = app.getLayoutInflater();
		    		if (app.isTabletDevice()) {
        				if (app.getOrientation() == Constants.ORIENTATION_LANDSCAPE) {                            
                            if (app.isTenInchTablet()) {
                                v = mInflater.inflate(R.layout.tablet_home_item_ten_inch, parent, false);
                            }
                            else {
                                v = mInflater.inflate(R.layout.tablet_home_item_seven_inch, parent, false);
                            }
        				}
        				else {
        					// Tablets in portrait use the same item layout as phones.
        					v = mInflater.inflate(R.layout.mobile_home_item, parent, false);
        				}
		    		}
		    		else {
		    			v = mInflater.inflate(R.layout.mobile_home_item, parent, false);
		    		}
		    		h = new ContestantItemHolder();
		    		h.item_title = (TextView) v.findViewById(R.id.item_title);
		    		h.item_image = (UIImage) v.findViewById(R.id.item_image);
		    		h.item_image.displayBorder = false;
	    			v.setTag(h);
		    	}
		    	else {
		    		h = (ContestantItemHolder) v.getTag();
		    	}
				
				Typeface klavikaMedItalicSCFont = Typeface.createFromAsset(ApplicationManager.getInstance().getContext().getAssets(), "KlavikaMed-ItalicSC.otf");
				h.item_title.setText(data.title);
                h.item_title.setTypeface(klavikaMedItalicSCFont);                
            	h.item_image.setAsyncImage(app.getContext(), data.imageUrl, 120, 120);
            	
            	return v; 
			} catch (ApplicationManagerNullException e) {
				System.out.print(e.getMessage());
				return null;
			}
		}	
	}	
	
	 /**
	  * Drops every pending callback and message on the handler, so delayed work queued on it does
	  * not run while the fragment is paused.
	  */
	 @Override
	 public void onPause () {
		 super.onPause();	
		 if (handler != null) {
			 handler.removeCallbacksAndMessages(null);
		 }
	 }
	 
	 /**
	  * Inflates the layout chosen by getResourceLayout without a parent; the fragment machinery
	  * attaches the returned view.
	  */
	 @Override
	 public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getResourceLayout(), null);
        
        return view;
	 }
	 
	 /**
	  * No setup is needed before each refresh.
	  */
	 @Override
	 public void _init() {
		 
	 }
	 
	@Override
	public String getFragmentType() {
		return "Portada";
	}
}
