/*
 * Lists the SMS contests. _asyncLoad fetches a Contests object from the data manager, and
 * _drawLayout binds its items through ContestsListAdapter to a GridView on tablets or a ListView
 * on phones. Tapping a row navigates to that item's contentId. onCreateView picks the layout by
 * device type and, on tablets, by orientation, so the grid or list id that _drawLayout looks up
 * must be in that layout. Each row keeps a ContestItemHolder as its view tag, so a recycled row
 * skips the lookups and the font loading.
 */
package es.veldevik.motogp.contest;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import es.veldevik.motogp.content.ContentSMS;
import es.veldevik.motogp.main.LayoutFragment;
import es.veldevik.motogp.main.UIImage;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;
import es.veldevik.motogp.managers.Constants;
import es.veldevik.motogp.managers.DataManager;
import es.veldevik.motogplib.R;

import java.util.ArrayList;
import java.util.List;

public class ContestSMSListLayoutFragment  extends LayoutFragment {
	/**
	 * Set by _asyncLoad; _drawLayout and both click handlers read data.items, so it must be loaded
	 * first.
	 */
	Contests data = null;
	
	public void _asyncLoad() {
        try {
        	DataManager dm = ApplicationManager.getInstance().getDataManager();
			data = dm.getContestSMS();
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
    }
	
	public void _drawLayout(View view) {
		try {
			// The second argument goes to ArrayAdapter as its resource id, but getView is
			// overridden, so it is never used to inflate rows.
			ContestsListAdapter _menuListAdapter = new ContestsListAdapter(ApplicationManager.getInstance().getContext(), R.id.main_frame, data.items);
			if (ApplicationManager.getInstance().isTabletDevice()){
				GridView grid = (GridView)view.findViewById(R.id.grid);
				grid.setAdapter(_menuListAdapter);
		    	grid.setOnItemClickListener(new GridView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							ApplicationManager app = ApplicationManager.getInstance();
							// Position indexes the same list the adapter shows, so it picks out
							// the tapped contest directly.
							app.navigate(data.items.get(position).contentId,false);

						} catch (ApplicationManagerNullException e) {						
							System.out.print(e.getMessage());
						}
					}
				});
			} else {
				ListView menuList = (ListView)view.findViewById(R.id.list);
				menuList.setAdapter(_menuListAdapter);
				menuList.setOnItemClickListener(new ListView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							ApplicationManager app = ApplicationManager.getInstance();
							// Same navigation as the tablet grid, for the phone list.
							app.navigate(data.items.get(position).contentId,false);
						} catch (ApplicationManagerNullException e) {						
							System.out.print(e.getMessage());
						}
					}
				});
			}
		} catch (ApplicationManagerNullException e) {			
			System.out.print(e.getMessage());
		}
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;

		try {
			// Placeholder that one of the inflated layouts replaces; if the application manager is
			// unavailable, null is returned instead.
			view= new View(ApplicationManager.getInstance().getContext());
			if(ApplicationManager.getInstance().isTabletDevice()) {
				if (ApplicationManager.getInstance().getOrientation()==Constants.ORIENTATION_PORTRAIT) {
					view = inflater.inflate(R.layout.tablet_contest_list_port, null);
				} else {
					view = inflater.inflate(R.layout.tablet_contest_list_land, null);
				}
			} else {
				view = inflater.inflate(R.layout.mobile_contest_list, null);
			} 
		} catch (ApplicationManagerNullException e) {			
			System.out.print(e.getMessage());
			view = null;
		}		
		
		
		return view;		
	}

	@Override
	public void _init() {
		setPanelTitle("Concursos");
	}

	@Override
	public String getFragmentType() {
		return "Concursos";
	}
	
	private class ContestsListAdapter extends ArrayAdapter<ContentSMS> {
	    public ArrayList<ContentSMS> ContestantItems;

	    public ContestsListAdapter(Context context, int textViewResourceId, List<ContentSMS> objects) {
	        super(context, textViewResourceId, objects);
	        // The cast needs the list to be an ArrayList, which is how Contests.items is declared.
	        this.ContestantItems = (ArrayList<ContentSMS>) objects;
	    }
	    
	    @Override
	    public boolean isEnabled(int position) {
	        // Every row can be clicked.
	        return true;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	try {
		    	ApplicationManager app = ApplicationManager.getInstance();
		        // Get the current contest item
		        ContentSMS data = ContestantItems.get(position);
		        ContestItemHolder holder;
		
		        // A row is inflated only when no recycled view is passed in, using the tablet or
		        // phone item layout to match the device.
		        if (convertView == null) {            
		            LayoutInflater mInflater = app.getLayoutInflater(); 
		            if (ApplicationManager.getInstance().isTabletDevice()){
		            	convertView = mInflater.inflate(R.layout.tablet_contest_item, parent, false);
		            } else {
		            	convertView = mInflater.inflate(R.layout.mobile_contest_item, parent, false);
		            }
		            
		            holder = new ContestItemHolder();
		
		            // Saving item's references to holder
		            holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
		            holder.item_image = (UIImage) convertView.findViewById(R.id.item_image);
		            holder.item_participate = (TextView) convertView.findViewById(R.id.participate_button);
		        
		            holder.item_image.displayBorder = false;	            
		           
		            // The bold font is loaded once when a row is inflated, not each time the row
		            // is bound.
		            Typeface TypeTitleBold= Typeface.createFromAsset(ApplicationManager.getInstance().getContext().getAssets(), "KlavikaBoldBold1.otf");
		            
		            holder.item_title.setTypeface(TypeTitleBold);
		            holder.item_participate.setTypeface(TypeTitleBold);

		            
		            convertView.setTag(holder);
		        } else 
		        	// Getting the items from cached holder
		        	holder = (ContestItemHolder) convertView.getTag(); 
		
		        // Fill single item XML with item data
		
		        holder.item_title.setText(data.title);
		        
		        try {
			        // With no image name, the image view is cleared, so a recycled row does not keep
			        // the image it last showed.
			        if (data.mdsSMSImageMobileList != null ) {
			        	// Same url scheme as the detail screen, using the list image name.
			        	String url = app.getConfiguration().getBaseUrl()+"bbtfile/"+data.mdsSMSImageMobileList;		        	
			        	holder.item_image.setAsyncImage(ApplicationManager.getInstance().getContext(), url, 120, 120);
			        } else {
			        	// With no image name the image view is cleared, so a recycled row does not
			        	// keep the image it last showed.
			        	holder.item_image.cleanImage();
			        }
		        } catch (Exception e) {} 
	    	} catch (ApplicationManagerNullException e) {
				// If the application manager is unavailable, the row is returned as it was passed
				// in, which may be null.
				System.out.print(e.getMessage());
			}  
	        return convertView;
	    }
	    
	    
	}

	/**
	 * Holds a row's title, image and participate views; it is set as the row tag when the row is
	 * inflated.
	 */
	class ContestItemHolder {
	    TextView    item_title;
	    UIImage     item_image;
	    TextView    item_participate;
	}
}
