/*
 * Phone variant of the home screen that filters tiles before drawing. _drawLayout builds a new
 * Home holding only the tiles filterItem keeps for this device, with the same next event, and
 * replaces data with it before filling the grid. The countdown or live display then runs through
 * the inherited timing methods. Drawing ends by calling rmDispatchAds with "interstitial" on the
 * main activity. Its own adapter returns the passed-in row rather than null when
 * ApplicationManager is unavailable.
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
import es.veldevik.motogp.main.UIImage;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;
import es.veldevik.motogp.managers.DataManager;
import es.veldevik.motogplib.R;

import java.util.ArrayList;
import java.util.List;

public class HomeMobileFragment extends HomeFragment {

	public HomeMobileFragment() {
	}

	@Override
	public void _asyncLoad() {
		try {
			DataManager dm = ApplicationManager.getInstance().getDataManager();
			data = dm.getHome();
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
	}

	@Override
	public void _drawLayout(View view) {
		Home _data = new Home();
		_data.items = new ArrayList<Home.HomeItem>();
		_data.nextEvent = this.data.nextEvent;
		// filterItem strips tags from the loaded items' titles in place. A second draw on the
		// already filtered data keeps the same tiles, since no tag remains.
		for(int i=0;i<data.items.size();i++){
			Home.HomeItem item = data.items.get(i);
			item = filterItem(item);
			
			if(item!=null){
				_data.items.add(item);
			}
		}
		
		// Replaced before the adapter and click listener are set, so a clicked position indexes
		// the same filtered list the grid shows.
		this.data = _data;
		
		// Here the event title is looked up in the view passed in.
		TextView _event = (TextView) view.findViewById(R.id.timer_event);
		_event.setText(data.nextEvent.nextEventTitle);
		try {

			HomeListAdapter _menuListAdapter = null;
			_menuListAdapter = new HomeListAdapter(ApplicationManager
					.getInstance().getContext(), R.id.main_frame,
					data.items);

			GridView menuList = (GridView) view
					.findViewById(R.id.homegridview);

			
			menuList.setAdapter(_menuListAdapter);
			menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					try {
						ApplicationManager.getInstance()
								.navigate(data.items.get(position).navigationUrl, true);
					} catch (Exception e) {
						System.out.print(e.getMessage());
					}
				}
			});
			
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
		
		
		
		// Runs after the grid setup and outside its try, so the countdown or live display is still
		// chosen if the ApplicationManager lookup failed there.
		boolean isCountDown = isCountdownActive();
		
		if (isCountDown) {
			showCountdown(view);
		} else {
			showLiveDisplay(view);
		}
		

		ApplicationManager app = null;
		try {
			app = ApplicationManager.getInstance();
		} catch (Exception e) {

		}

		MainActivity mainActivity = app.getMainActivity();
		mainActivity.rmDispatchAds("interstitial");
		
	}

	class ContestantItemHolder {
		TextView item_title;
		UIImage item_image;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mobile_home, null);
		return view;
	}

	@Override
	public void _init() {

	}

	@Override
	public String getFragmentType() {
		return "Portada";
	}
	
	private class HomeListAdapter extends ArrayAdapter<Home.HomeItem> {

		public ArrayList<Home.HomeItem> ContestantItems;

		public HomeListAdapter(Context context, int resource,
				List<Home.HomeItem> objects) {
			super(context, resource, objects);
			ContestantItems = (ArrayList<Home.HomeItem>) objects;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			View row = v;
			try {
				ApplicationManager app = ApplicationManager.getInstance();
				Home.HomeItem data = ContestantItems.get(position);
				ContestantItemHolder h;
				// A null v means there is no row to recycle, so one is inflated and its views are
				// cached in a holder tag; otherwise the holder is read back from the tag.
				if (v == null) {
					LayoutInflater mInflater = app.getLayoutInflater();
					row = mInflater.inflate(R.layout.mobile_home_item, parent, false);
					h = new ContestantItemHolder();
					h.item_title = (TextView) row.findViewById(R.id.item_title);
					h.item_image = (UIImage) row.findViewById(R.id.item_image);
					h.item_image.displayBorder = false;
					row.setTag(h);
					
				} else {
					h = (ContestantItemHolder) row.getTag();
					
				}
				
				// The font is loaded from assets every time a row is shown, whether the row is new
				// or recycled.
				Typeface klavikaMedItalicSCFont = Typeface.createFromAsset(ApplicationManager.getInstance().getContext()
								.getAssets(), "KlavikaMed-ItalicSC.otf");
				
				h.item_title.setText(data.title);
				h.item_title.setTypeface(klavikaMedItalicSCFont);
				h.item_image.setAsyncImage(app.getContext(), data.imageUrl, 120, 120);
			} catch (ApplicationManagerNullException e) {
				System.out.print(e.getMessage());
			}
			// If ApplicationManager has no instance, the passed-in row is returned as is, which is
			// null when nothing was recycled.
			return row;
		}
	}
}
