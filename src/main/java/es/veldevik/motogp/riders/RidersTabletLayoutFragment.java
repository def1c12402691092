/*
 * Tablet standings screen: a fixed column of riders beside a scrollable grid of per-race points,
 * under a header row of race flags. After the complete riders mode is fetched, _showContent
 * flattens every rider's results into pointsList and records each race's best result in
 * starsForRaces. It then fills the riders column and binds the flags and points adapters. Grid
 * cells are indexed row by row, pilot times race count plus race, so data.items, pointsList and
 * starsForRaces must all describe the same response. Touch and scroll listeners keep the riders
 * column vertically aligned with the grid and move the flags header horizontally with it.
 */
package es.veldevik.motogp.riders;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import es.veldevik.motogp.main.UIImage;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;
import es.veldevik.motogp.managers.DataManager;
import es.veldevik.motogplib.R;

import java.util.ArrayList;
import java.util.List;

public class RidersTabletLayoutFragment extends RidersLayoutFragment {
	
	/**
	 * myLastXPoints and myLastYPoints hold the last touch point of a grid drag. When both are -1
	 * there is no previous point, so the next move only records a position.
	 */
	float myLastXPoints = -1,myLastYPoints = -1,maxScrollXPoints = 0,maxScrollYPoints = 0;
	float myLastXFlags = -1,myLastYFlags = -1,maxScrollXFlags = 0,maxScrollYFlags = 0;
	int myState = 0;
	
    GridView grid;
    GridView flags;
    
    ScrollView pilots;
    LinearLayout pilots_linear_layout;
    
    
    /**
     * All riders' results flattened in rider order; entry pilot * raceCount + race feeds one grid
     * cell.
     */
    public ArrayList<String> pointsList;
    /**
     * For each race index, the rider with the highest result, or an empty Rider when no result
     * parsed above zero.
     */
    public ArrayList<Rider> starsForRaces;
    
	
	/**
	 * Rebuilds pointsList from the current data. For example, two riders with results [25, 20] and
	 * [16, 25] give [25, 20, 16, 25], so the second rider's second race is at index 3.
	 */
	private void prepareDatas() {
		pointsList = new ArrayList<String>();
		// With no data the list is left empty, so the grid adapter sees zero cells.
		if (data==null || data.items==null) {
			return ;
		}
		for (int i = 0; i < data.items.size(); i++) {
			ArrayList<String> points = data.items.get(i).results;
			pointsList.addAll(points);
		}
	}
	
	// For every race, keeps the pilot with the highest result (or an empty Rider if none)
	private void generateStarsForRacesWithPilots(ArrayList<Rider> pilots) {
		starsForRaces = new ArrayList<Rider>();
		// The race count comes from the first rider. A rider with fewer results hits the catch
		// below for the missing races and is skipped there, and with no riders no race is scanned.
		int numberOfPilots = pilots.size();
		int numberOfRaces = 0;
		if (numberOfPilots>0) {
			numberOfRaces = pilots.get(0).results.size();
		}
		
		for (int i = 0; i < numberOfRaces; i++) {
			Rider pilotMaxPointsInRace = null;
			
			for (int j = 0; j < numberOfPilots; j++) {
				Rider currentPilot =  pilots.get(j);
				try {
					int currentResult = Integer.parseInt( currentPilot.results.get(i));
					// Because the comparison starts at zero, a race where nobody scored above zero
					// gets no star. The test is strictly greater, so a tie keeps the rider met
					// first: two results of 25 star the earlier rider.
					int maxResult = 0;
					if (pilotMaxPointsInRace != null) {
							maxResult = Integer.parseInt( pilotMaxPointsInRace.results.get(i));
							
					}
					if (currentResult > maxResult) {
							pilotMaxPointsInRace = currentPilot;
					}
				} catch (Exception e) {
					// A result that is missing or not an integer only skips this rider for this
					// race.
					continue;
				}

			}
			
			if (pilotMaxPointsInRace != null)
			{
				starsForRaces.add(pilotMaxPointsInRace);
			}else {
				// The placeholder keeps starsForRaces indexed by race. It is a fresh object, so
				// the identity check in GridPointsAdapter never matches it.
				starsForRaces.add(new Rider());
			}
		}
	}

	@Override
	public int getRidersMode() {
		return DataManager.RIDERS_WS_COMPLETE;
	}
	
	/**
	 * Converts density-independent pixels to pixels for the current display; at density 2.0, 100
	 * dp gives 200 px, truncated to an int.
	 */
	private int getPixelsFromDp(int dps) {
		int px;
	    Resources r = getResources();
	    px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, r.getDisplayMetrics());
	    return px;
	}
	
	/**
	 * Rebuilds the riders column from scratch, one inflated row per rider in data.items order,
	 * which is also the order of the grid rows.
	 */
	private void fillPilotsList(LinearLayout viewTofill){
		viewTofill.removeAllViews();
		try {
			
			for (int i = 0; i < this.data.items.size(); i++) {
				Rider rider = this.data.items.get(i);
				View v = ApplicationManager.getInstance().getLayoutInflater().inflate(R.layout.tablet_riders_pilot_data, viewTofill, false);
				PilotItemHolder pilotItemHolder = new PilotItemHolder();
				pilotItemHolder.rider_image = (UIImage) v.findViewById(R.id.pilot_image);
				pilotItemHolder.rider_flag = (UIImage) v.findViewById(R.id.flag_image);
				pilotItemHolder.rider_name = (TextView) v.findViewById(R.id.pilot_name);
				pilotItemHolder.rider_points = (TextView) v.findViewById(R.id.pilot_points);
				pilotItemHolder.rider_team = (TextView) v.findViewById(R.id.pilot_team);
				
				Typeface myTypeface;
				myTypeface = Typeface.createFromAsset(ApplicationManager.getInstance().getContext().getAssets(), "KlavikaRegCaps-SC.otf");
				pilotItemHolder.rider_name.setTypeface(myTypeface);
				pilotItemHolder.rider_points.setTypeface(myTypeface);
				pilotItemHolder.rider_team.setTypeface(myTypeface);
				v.setTag(pilotItemHolder);
				
				// Text and images are set only when the row has a portrait view and the rider is
				// present; the row is added either way.
				if(pilotItemHolder != null && pilotItemHolder.rider_image != null && rider != null ){
					Context context = ApplicationManager.getInstance().getContext();
					
					pilotItemHolder.rider_image.setAsyncImage(context, rider.pilotImage, 120, 120);
					
					pilotItemHolder.rider_flag.setAsyncImage(context, rider.pilotFlag, 120, 120);
					
					pilotItemHolder.rider_name.setText(rider.pilotName);
					pilotItemHolder.rider_team.setText(rider.pilotTeam);
					pilotItemHolder.rider_points.setText(rider.pilotPoints);
					
					}
					
					viewTofill.addView(v);
				}
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
	}
	

	@Override
	public void _showContent(final View view){
		// Both steps must run before the grid adapter is set, because GridPointsAdapter reads
		// pointsList and starsForRaces while binding cells.
		prepareDatas();
		generateStarsForRacesWithPilots(data.items);
		
		grid = (GridView)view.findViewById(R.id.points_grid);
		flags = (GridView)view.findViewById(R.id.flags_container);
		pilots = (ScrollView)view.findViewById(R.id.pilots_list_scroll);
		pilots_linear_layout = (LinearLayout)view.findViewById(R.id.pilots_list);
		fillPilotsList(pilots_linear_layout);
		
		// Touches on the pilots column are forwarded to the points grid
		pilots.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch on the riders column goes to the grid and is consumed, so the column
				// never scrolls by itself; it follows the grid through the scroll listener below.
				grid.onTouchEvent(event);
				
				return true;
			}
		});

		// There is one flag column per event, the same count the points grid uses for its columns
		// below.
		flags.setNumColumns(data.event.size());
		flags.setStretchMode(GridView.NO_STRETCH);
		try{
			flags.setAdapter(new FlagsAdapter(ApplicationManager.getInstance().getContext(), R.id.main_frame, data.event));
	    } catch (ApplicationManagerNullException e) {
	    		System.out.print(e.getMessage());
	    }
		maxScrollXFlags = getPixelsFromDp(60)*data.event.size()-grid.getWidth();
		
		// The header consumes its own touches, so it moves only when the grid drag handler scrolls
		// it.
		flags.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				return true;
			}
		});
		
	    grid.setNumColumns(data.event.size());
	    grid.setStretchMode(GridView.NO_STRETCH);
	    
	    try {
			// The event count is also the grid's column count, which the adapter uses to turn a
			// cell position into a pilot and a race.
			grid.setAdapter(new GridPointsAdapter(ApplicationManager.getInstance().getContext(), R.id.main_frame, pointsList, this.data.event.size()));
		} catch (ApplicationManagerNullException e1) {
			e1.printStackTrace();
		}
	    

		// Horizontal drag limit, taking each column as 50 dp wide. For example, 20 races at
		// density 2.0 give 2000 px minus the grid's current width.
		maxScrollXPoints = getPixelsFromDp(50)*data.event.size()-grid.getWidth(); 
		maxScrollYPoints = getPixelsFromDp(100)*this.data.items.size()-grid.getHeight(); 
	   
		
		// Keeps the pilots column vertically in sync with the points grid
		grid.setOnScrollListener(new AbsListView.OnScrollListener() { 
		   
		        @Override 
		        public void onScrollStateChanged(AbsListView view, int scrollState) { 
		        	// Both callbacks recompute the grid's vertical offset and scroll the riders
		        	// column to it.
		        	pilots.scrollTo(0, getGridScrollY());
		        } 

				// The grid's vertical offset is the pixel position of the first visible row minus
				// how far that row's view sits above the top.
				private int getGridScrollY() {
					int pos = grid.getFirstVisiblePosition();
					View v = grid.getChildAt(0);
					int top = (v == null) ? 0 : v.getTop();
					
					return YFromPos(pos) - top;
				}

				// Rows are 100dp high; a partially started row counts as a full one
				private int YFromPos(int pos) {
					// Turns a cell position into a row count. With 10 races, position 20 gives 2
					// rows (200 dp), while position 25 gives 2 plus 1 for the started row, so 3.
					int y = pos / data.event.size();
					if (pos-data.event.size()*y > 0) {
						y++;
					}
					
					return getPixelsFromDp(100)*y;
				}
		   
		        @Override 
		        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { 
		               pilots.scrollTo(0, getGridScrollY());
		            } 
		}); 
		
		// Horizontal drags scroll the points grid and the flags header together
		grid.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				boolean res = false;
				 int action = ev.getAction();
			        // True when no earlier point is stored. ACTION_DOWN is not handled, so the
			        // first move of a drag only records its position.
			        boolean firstMove = myLastXPoints == -1 && myLastYPoints == -1;
			        float x = ev.getX();
			        float y = ev.getY();
			        switch (action) {
			            case MotionEvent.ACTION_UP:
			                if (myState == 1)
			                    myState = 0;
			                myLastXPoints = -1;
			                myLastYPoints = -1;
			                break;

			            case MotionEvent.ACTION_MOVE:
			                // The distance is previous minus current, so dragging the finger left
			                // gives a positive value and scrolls the content right.
			                int distanceX = (int)(myLastXPoints - x);
			                int distanceY = (int)(myLastYPoints - y);
			                myLastXPoints = x;
			                myLastYPoints = y;
			                if (!firstMove) {
			                	if (Math.abs(distanceX) > Math.abs(distanceY)) {
			                		// A step that would take the grid's scroll below 0 or past
			                		// maxScrollXPoints is dropped whole rather than clamped.
			                		if (grid.getScrollX()+distanceX >= 0 && grid.getScrollX()+distanceX <= maxScrollXPoints) {
			                			// The header and the grid move by the same amount, so the
			                			// flags keep their offset relative to the point columns.
			                			flags.scrollBy(distanceX, 0);
			                			grid.scrollBy(distanceX, 0);
			                		}
			                		
								}
			                }
			                          
			                break;

			            case MotionEvent.ACTION_CANCEL:
			            	// Cancel resets tracking the same way as a lift, so the next drag
			            	// starts fresh.
			            	myState = 0;
			                myLastXPoints = -1;
			                myLastYPoints = -1;
			                
			                break;

			            
			        }

				// Returning false lets the grid handle the event as well, which keeps its own
				// scrolling.
				return res;
			}
		});
		
	}
	
	/**
	 * Cached flag image of one header cell.
	 */
	class FlagItemHolder {
		UIImage flag_image;
	}
	
	/**
	 * Header adapter: one cell per race event, showing that event's flag.
	 */
	private class FlagsAdapter extends ArrayAdapter<Riders.RiderEvent> {
		private ArrayList<Riders.RiderEvent> _events;
		private Context _context;
		
		public FlagsAdapter(Context context, int resource, List<Riders.RiderEvent> objects) {
			super(context, resource, objects);
			_context = context;
			_events = (ArrayList<Riders.RiderEvent>) objects;
		}
		
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Riders.RiderEvent event = null;
			// A position past the end of the list leaves event null, and the cell is returned
			// without loading a flag.
			if (position<_events.size()) {
				event = _events.get(position);
			}

			FlagItemHolder flagItemHolder;
			
			if(convertView == null){
				
				flagItemHolder = new FlagItemHolder();
				try{

				final LayoutInflater inflater = ApplicationManager.getInstance().getLayoutInflater();
				convertView = inflater.inflate(R.layout.tablet_riders_flag, parent, false);
				
				flagItemHolder.flag_image = (UIImage)convertView.findViewById(R.id.flag_image);
				convertView.setTag(flagItemHolder);
				
					}  catch (ApplicationManagerNullException e) {
		    		System.out.print(e.getMessage());
			   			}
			}else{
				flagItemHolder = (FlagItemHolder) convertView.getTag();
			}
			
			if(flagItemHolder != null && flagItemHolder.flag_image !=null && event!=null){
				flagItemHolder.flag_image.setAsyncImage(_context, event.flag, 120, 120);
			}
			
			return convertView;
		}
		
	}

	
	/**
	 * Points adapter: one text cell per pointsList entry. A cell gets a star and an accent colour
	 * when its rider is that race's star pilot.
	 */
	private class GridPointsAdapter extends ArrayAdapter<String> {
		private ArrayList<String> _pointsList;
		int _numberOfRaces;
		
		public GridPointsAdapter(Context context, int resource, List<String> objects,int numberOfRaces) {
			super(context, resource, objects);
			_pointsList = (ArrayList<String>) objects;
			_numberOfRaces = numberOfRaces;
		}
		
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Recycled cells are reused as they are; no holder is kept, so the child views are
			// looked up on every bind.
			if(convertView == null){
				
				try{
					final LayoutInflater inflater = ApplicationManager.getInstance().getLayoutInflater();
					convertView = inflater.inflate(R.layout.tablet_riders_point_cell, parent, false);
				}  catch (ApplicationManagerNullException e) {
					e.printStackTrace();
			   	}
			}
			
			
			
			TextView cellText = (TextView)convertView.findViewById(R.id.points_cell_text);
			
			try {
				Typeface myTypeface = Typeface.createFromAsset(ApplicationManager.getInstance().getContext().getAssets(), "KlavikaRegCaps-SC.otf");
				cellText.setTypeface(myTypeface);
			} catch (ApplicationManagerNullException e) {
				System.out.print(e.getMessage());
			}
			
			final ImageView starImage = (ImageView)convertView.findViewById(R.id.star_image);
			// The star is hidden first because a recycled cell may still show it from an earlier
			// position.
			starImage.setVisibility(View.GONE);
			
			if(cellText != null && position<_pointsList.size()){
				cellText.setText(_pointsList.get(position));
				cellText.setTextColor(Color.WHITE);
				
				
				// The grid is laid out row by row: one row per pilot, one column per race
				int numberOfRaces = _numberOfRaces;
				// Example: with 5 races, position 12 is pilot 2 (third row) and race 2 (third
				// column).
				int currentPilot = position/numberOfRaces;
				int currentRace = position%numberOfRaces;
				
				Rider starPilot = RidersTabletLayoutFragment.this.starsForRaces.get(currentRace);
				Rider rider = RidersTabletLayoutFragment.this.data.items.get(currentPilot);
				
				// This is a reference comparison, so only the exact Rider object chosen in
				// generateStarsForRacesWithPilots matches, never the empty placeholder.
				if (rider == starPilot) {
					starImage.setVisibility(View.VISIBLE);
					cellText.setTextColor(Color.parseColor("#AD1C40"));
				}
			}
			
			return convertView;
		}
		
	}

	/**
	 * Cached views of one row in the riders column.
	 */
	class PilotItemHolder {
		UIImage rider_image;
		UIImage rider_flag;
		TextView rider_name;
		TextView rider_points;
		TextView rider_team;
		
	}
	
	
}
