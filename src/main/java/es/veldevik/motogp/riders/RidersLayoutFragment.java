/*
 * Standings screen shared by the phone and tablet variants. It builds three championship selector
 * buttons, fetches riders on a background task and shows them in a list. Drawing the layout, or
 * tapping a selector, starts a DataAsyncTask that asks the data manager for the selected
 * championship in the mode the subclass returns from getRidersMode. The task stores the response
 * in the shared data field. Back on the UI thread it either shows the application error or calls
 * _showContent, which subclasses may override to render the data differently. The championship
 * field is read by the task, so it must be set before the task starts.
 */
package es.veldevik.motogp.riders;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import es.veldevik.motogp.main.LayoutFragment;
import es.veldevik.motogp.main.UIImage;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;
import es.veldevik.motogp.managers.DataManager;
import es.veldevik.motogplib.R;

import java.util.ArrayList;
import java.util.List;

public abstract class RidersLayoutFragment extends LayoutFragment {
	
	/**
	 * Latest riders response. DataAsyncTask writes it in the background and _showContent reads it
	 * on the UI thread; it stays null until a fetch returns a result.
	 */
	Riders data = null;
	
	ImageButton[] selectors = null;
	/**
	 * Championship key sent to the data manager. It starts at motogp, in step with the first
	 * selector that onCreateView marks as selected, and is replaced by the tag of each tapped
	 * selector.
	 */
	String ridersTypeChampionshipSelected = "motogp";
	
	@Override
	public void _asyncLoad(){
	}
	
	/**
	 * Shows the loading state and starts a fetch for the current championship; the result arrives
	 * in DataAsyncTask.onPostExecute.
	 */
	@Override
	public void _drawLayout(View view){
		showLoading(true);
		new DataAsyncTask().execute(this.getView());
	}
	
	/**
	 * Fills the list with one row per rider in data.items, in response order. In the shown code it
	 * is called only from onPostExecute, after data was checked not to be null.
	 */
	public void _showContent(View view){
		final ListView listView;
    	try{
		final RidersListAdapter _menuListAdapter = new RidersListAdapter(ApplicationManager.getInstance().getContext(), R.id.main_frame, data.items);
		listView = (ListView)view.findViewById(R.id.list);
		listView.setAdapter(_menuListAdapter);
    	} catch (ApplicationManagerNullException e) {
    		System.out.print(e.getMessage());
    	}
	}
	
	@Override
	public void _init() {
		setPanelTitle(getResources().getString(R.string.title_classifications));
	}
    
	@Override
    public int getResourceLayoutMobile(){
    	return R.layout.mobile_riders;
    }
    
	@Override
    public int getResourceLayoutTabletPortrait(){
    	return R.layout.tablet_riders;
    }
    
	@Override
    public int getResourceLayoutTabletLandscape(){
    	return R.layout.tablet_riders;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(getResourceLayout(), null);
		
		// The array is fixed at three buttons. Every layout used here must contain all three
		// selector ids, because each entry is dereferenced when the listeners are attached below.
		selectors = new ImageButton[3];
		selectors[0] = (ImageButton)v.findViewById(R.id.btn_motogp);
		selectors[1] = (ImageButton)v.findViewById(R.id.btn_moto2);
		selectors[2] = (ImageButton)v.findViewById(R.id.btn_moto3);
		
		
		TextView pilot_name_table_title = (TextView) v.findViewById(R.id.pilot_name_table_title);
		TextView pilot_points_table_title = (TextView) v.findViewById(R.id.pilot_points_table_title);
		
		Typeface myTypeface;
		// The header typeface is applied only to the titles the layout actually contains, so the
		// null checks allow layouts without a header row.
		try {
			myTypeface = Typeface.createFromAsset(ApplicationManager.getInstance().getContext().getAssets(), "KlavikaMed-ItalicSC.otf");
			if (pilot_name_table_title !=null) {
				pilot_name_table_title.setTypeface(myTypeface);
			}
			if (pilot_points_table_title !=null) {
				pilot_points_table_title.setTypeface(myTypeface);
			}
			
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
		
		
		
		// One listener is shared by all selectors. It marks only the tapped button as selected,
		// takes the championship from its tag and reloads.
		View.OnClickListener onSelectorTouchedListener = new View.OnClickListener() {
    		@Override
            public void onClick(View v) {

    			for (int i = 0; i < selectors.length; i++) {
    				if (v.equals(selectors[i])) {
    					selectors[i].setSelected(true);
    					
    				} else {
    					selectors[i].setSelected(false);
    				}
    			}
    			
    			
    			// The selector's tag holds the championship to load
    			ridersTypeChampionshipSelected = v.getTag().toString();
    			
    			// Uses the same load path as _drawLayout, with the championship that was just set.
    			showLoading(true);
    			new DataAsyncTask().execute(getView());

            }        		
        };
        
        for(int i = 0; i< selectors.length; i++){
        	selectors[i].setOnClickListener(onSelectorTouchedListener);
        }
        
        // Marks the first selector as selected, so the buttons match the default championship
        // before any tap.
        selectors[0].setSelected(true);
        
		return (v);
	}
	
	/**
	 * Fetches riders off the UI thread and renders them afterwards. It reads
	 * ridersTypeChampionshipSelected and getRidersMode when it runs and writes the outer data
	 * field.
	 */
	private class DataAsyncTask extends AsyncTask<View, Void, Void>{
		View view;
		
		@Override
		protected Void doInBackground(View... _views) {
			try {
				// The view is kept so that onPostExecute can pass it to _showContent.
				view = _views[0];
				
				DataManager dataManager = ApplicationManager.getInstance().getDataManager();
				// The result, which may be null, replaces data; a null result leads to the error
				// panel in onPostExecute.
				data = dataManager.getRiders(ridersTypeChampionshipSelected, getRidersMode());
				
			} catch (ApplicationManagerNullException e) {
				System.out.print(e.getMessage());
			}
			return null;
		}
        
        @Override
        protected void onPostExecute(Void result){
        	// Runs even when the fetch threw. In that case _showContent sees the previous data. A
        	// load that got no riders shows the error panel, whose retry loads again.
        	showLoading(false);
        	if (data == null) {
        		getApp().showApplicationError(getDatas());
        	} else {
        		_showContent(view);
        	}
        }
	}
	
	/**
	 * Each concrete subclass returns one DataManager constant here, and it is passed straight to
	 * getRiders.
	 */
	public abstract int getRidersMode();
	
	
	/**
	 * List adapter over the rider list. Each row shows name, points, team, portrait and flag, and
	 * rows are reused through a RiderItemHolder tag.
	 */
	private class RidersListAdapter extends ArrayAdapter<Rider> {
		public ArrayList<Rider> ContestantItems;
		
		public RidersListAdapter(Context context, int resource, List<Rider> objects) {
			super(context, resource, objects);
			// The cast requires callers to pass an ArrayList; _showContent passes data.items,
			// whose declared type is ArrayList.
			ContestantItems = (ArrayList<Rider>) objects;
		}
		
		
		
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			try {
    			final ApplicationManager app = ApplicationManager.getInstance();
    			Rider data = ContestantItems.get(position);
			
    			RiderItemHolder holder;
    			
    			// A new row is inflated once, its views are looked up and its typefaces applied,
    			// then the holder is stored as the tag so recycled rows skip that work.
    			if( v == null){
    				LayoutInflater mInflater = app.getLayoutInflater();
    				v = mInflater.inflate(R.layout.mobile_rider_item, parent, false);
   					holder = new RiderItemHolder();

   					holder.item_title = (TextView)v.findViewById(R.id.item_title);
   					holder.item_points = (TextView)v.findViewById(R.id.item_points);
   					holder.item_team = (TextView)v.findViewById(R.id.item_team);
   					holder.item_image = (UIImage)v.findViewById(R.id.item_image);
   					holder.item_flag = (UIImage)v.findViewById(R.id.item_flag);

   					Typeface myTypeface = Typeface.createFromAsset(ApplicationManager.getInstance().getContext().getAssets(), "KlavikaRegCaps-SC.otf");
   					holder.item_title.setTypeface(myTypeface);
					holder.item_team.setTypeface(myTypeface);
					holder.item_points.setTypeface(myTypeface);
   					v.setTag(holder);
    			} else{
    				holder = (RiderItemHolder) v.getTag();
    			}
    			
    			holder.item_title.setText(data.pilotName);
    			holder.item_points.setText(data.pilotPoints);
    			holder.item_team.setText(data.pilotTeam);
    			
    			// A failed portrait or flag load is ignored, so the row's text is still shown.
    			try{
    				holder.item_image.setAsyncImage(app.getContext(), data.pilotImage, 120, 120);
    			} catch(Exception e) { 	}
    			
    			try{
    				holder.item_flag.setAsyncImage(app.getContext(), data.pilotFlag, 120, 120);
    			} catch(Exception e) { 	}
    				
    			
    			return v;
			} catch (ApplicationManagerNullException e) {
	    		System.out.print(e.getMessage());
	    	}
			return null;
		}
		
		@Override
		public boolean isEnabled(int position) {
			return true;
		}		
		
	}

	
	/**
	 * Cached child views of one rider row, stored as that row's tag.
	 */
	class RiderItemHolder {
		TextView item_title;
		TextView item_points;
		TextView item_team;
		UIImage item_image;
		UIImage item_flag;
	}

	@Override
	public String getFragmentType() {
		return "Clasificaciones";
	}
	
}
