/*
 * Drives the home screen. _asyncLoad fetches a Home object from the DataManager into data, and
 * _drawLayout shows the next event's title, fills the tile grid and then shows either a countdown
 * or a live display. The countdown runs on a Handler that redraws every 500 ms while the event
 * time is still ahead, then switches to the live display once it passes. onPause and each new
 * countdown clear pending posts so tickers don't pile up. filterItem lets subclasses keep only
 * tiles tagged for the current device type.
 */
package es.veldevik.motogp.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.veldevik.motogp.main.LayoutFragment;
import es.veldevik.motogp.main.UIImage;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;
import es.veldevik.motogp.managers.Constants;
import es.veldevik.motogp.managers.DataManager;
import es.veldevik.motogplib.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("HandlerLeak")
public class HomeFragment extends LayoutFragment {

	private static String TYPE_TABLET = "tablet";
	private static String TYPE_MOBILE = "mobile";
	/**
	 * Filled by _asyncLoad and read by every drawing and timing method; it stays null until a load
	 * succeeds.
	 */
	protected Home data = null;

	protected Handler handler;
	/**
	 * Set after the first countdown draw so the font asset is loaded once per fragment, not on
	 * every 500 ms tick.
	 */
	private boolean hasTypeFaceChanged = false;

	public HomeFragment() {
	}

	protected void showLiveDisplay(View view) {

		if (view != null) {

			RelativeLayout homeHeader = (RelativeLayout) view.findViewById(R.id.home_header);

			ImageView timerIco = (ImageView) view.findViewById(R.id.timerico);
			ImageView liveIco = (ImageView) view.findViewById(R.id.liveico);
			ImageView playIco = (ImageView) view.findViewById(R.id.playico);
			TextView timerLive = (TextView) view.findViewById(R.id.timer_live);
			TextView timerTime = (TextView) view.findViewById(R.id.timer_time);

			timerLive.setVisibility(View.VISIBLE);
			timerTime.setVisibility(View.GONE);

			timerIco.setVisibility(View.GONE);
			liveIco.setVisibility(View.VISIBLE);
			playIco.setVisibility(View.VISIBLE);

			// The listener checks isCountdownActive again when tapped, so a tap opens the
			// LAYOUT_ID_MOTOGPX8 screen only once the event time has been reached.
			View.OnClickListener clickListener = new View.OnClickListener() {
				public void onClick(View v) {
					if (!isCountdownActive()) {
						try {
							ApplicationManager
							.getInstance()
							.navigate(Constants.LAYOUT_ID_MOTOGPX8,
									null, true);

						} catch (ApplicationManagerNullException e) {
							System.out.print(e.getMessage());
						}
					}
				}
			};

			if (timerLive.getVisibility() == View.VISIBLE){		
				  timerIco.setOnClickListener(clickListener);
				  liveIco.setOnClickListener(clickListener);
				  playIco.setOnClickListener(clickListener);
				  timerLive.setOnClickListener(clickListener);
				  timerTime.setOnClickListener(clickListener);   
			}
			
			
		}
	}

	protected void showCountdown(View view) {

		if (view != null) {
			ImageView timerIco = (ImageView) view.findViewById(R.id.timerico);
			ImageView liveIco = (ImageView) view.findViewById(R.id.liveico);
			ImageView playIco = (ImageView) view.findViewById(R.id.playico);
			TextView timerLive = (TextView) view.findViewById(R.id.timer_live);
			TextView timerTime = (TextView) view.findViewById(R.id.timer_time);

			timerLive.setVisibility(View.GONE);
			timerTime.setVisibility(View.VISIBLE);

			timerIco.setVisibility(View.VISIBLE);
			liveIco.setVisibility(View.GONE);
			playIco.setVisibility(View.GONE);
			
		   // Clearing everything queued on the handler first keeps a second call from running two
		   // self-reposting tickers at once.
		   try{	
			   if(handler!=null){
					handler.removeCallbacksAndMessages(null);	
				}
			   launchRaceClock();
		   }catch(IllegalThreadStateException e){
			   
		   }	
		}
	}

	private void launchRaceClock() {

		if (handler == null) {
			handler = new Handler();
		}

		// Each tick redraws and reposts itself 500 ms later while the countdown is active. The
		// first tick after the event time shows the live display and posts nothing more, which
		// ends the loop.
		Runnable task = new Runnable() {
			public void run() {
				if (isCountdownActive()) {
					drawCountdown();
					handler.postDelayed(this, 500);
				} else {
					showLiveDisplay(getView());
				}
			}
		};

		handler.postDelayed(task, 500);

	}

	private void drawCountdown() {
		View view = getView();
		drawCountdown(view);
	}

	@SuppressLint("DefaultLocale")
	private void drawCountdown(View view) {
		// Any failure, such as a missing view or event or a non-numeric date, is swallowed and
		// leaves the timer text as it was.
		try {
			TextView _timer = (TextView) getView().findViewById(R.id.timer_time);
			TextView _event = (TextView) getView().findViewById(R.id.timer_event);
			
			if (!this.hasTypeFaceChanged) {
				Typeface klavikaMediumItalicFont = Typeface.createFromAsset(
						ApplicationManager.getInstance().getContext()
								.getAssets(), "KlavikaMedium-Italic.otf");
				_event.setTypeface(klavikaMediumItalicFont);
				_timer.setTypeface(klavikaMediumItalicFont);
				hasTypeFaceChanged = true;
			}
			long _now = Calendar.getInstance().getTimeInMillis();
			// nextEventDate is read as seconds since the epoch and multiplied by 1000 to compare
			// with the current time in milliseconds.
			long _diff = (Long.valueOf(this.data.nextEvent.nextEventDate)) * 1000
					- _now;
			// The difference is split into whole days, hours, minutes and seconds, with each
			// remainder passed on to the next unit. For example, 93,784,000 ms gives 1 day, 2 h, 3
			// min and 4 s, shown as "1d | 2h | 3 m | 4 s".
			long days = _diff/(24*60*60*1000);
			_diff = _diff%(24*60*60*1000);
			long hours = (_diff/(60*60*1000));
			_diff = _diff%(60*60*1000);
			long min = (_diff/(60*1000));
			_diff = _diff%(60*1000);
			long seconds = (_diff/1000);
			String countdownString = String.format("%sd | %dh | %d m | %d s", String.valueOf(days), hours, min, seconds);
			
			
			_timer.setText(countdownString);
		} catch (Exception ex) {

		}
	}

	protected boolean isCountdownActive() {
		// Starts at -1 so that a null data or event, or a date that doesn't parse, reads as no
		// countdown and leads to the live display. A difference of exactly 0 still counts as
		// active.
		long _diff = -1;
		try {
			long _now = Calendar.getInstance().getTimeInMillis();
			_diff = (Long.valueOf(this.data.nextEvent.nextEventDate)) * 1000
					- _now;
		} catch (Exception ex) {

		}
		return _diff >= 0;
	}

	/**
	 * Keeps the text before the first '#' as the title, changing the passed item in place, and
	 * returns null to drop the item. "GP#tablet" is kept as "GP" on a tablet and dropped on a
	 * phone, and an untagged "GP" is kept on both. An unknown tag such as "GP#tv" is dropped on
	 * both, while "GP#" is kept because split discards the trailing empty part.
	 */
	protected Home.HomeItem filterItem(Home.HomeItem item) {
		Home.HomeItem _item = null;
		String title = item.title;
		String[] _datas = title.split("#");
		// En el titulo puede venir el #tablet o el #mobile como descriptor de
		// que tipo de item es mobile o tablet

		item.title = _datas[0];
		if (_datas.length > 1) {
			if (ApplicationManager.getFastInstance().isTabletDevice()
					&& _datas[1].equalsIgnoreCase(TYPE_TABLET)) {
				_item = item;
			} else if (!ApplicationManager.getFastInstance().isTabletDevice()
					&& _datas[1].equalsIgnoreCase(TYPE_MOBILE)) {
				_item = item;
			}
		} else {
			_item = item;
		}

		return _item;
	}

	@Override
	public void _asyncLoad() {
		try {
			DataManager dm = ApplicationManager.getInstance().getDataManager();
			data = dm.getHome();
		} catch (Exception e) {

		}
	}

	@Override
	public void _drawLayout(View view) {
		// The event title is looked up through getView(), while the grid is looked up in the view
		// passed in.
		TextView _event = (TextView) getView().findViewById(R.id.timer_event);
		_event.setText(data.nextEvent.nextEventTitle);
		try {

			HomeListAdapter _menuListAdapter = null;
			// The resource id only goes to ArrayAdapter; rows come from the adapter's own getView,
			// which inflates mobile_home_item.
			_menuListAdapter = new HomeListAdapter(ApplicationManager
					.getInstance().getContext(), R.id.main_frame,
					data.items);

			GridView menuList = (GridView) view
					.findViewById(R.id.homegridview);

			menuList.setAdapter(_menuListAdapter);

			// A clicked position indexes data.items directly, so the adapter must be built from
			// that same list, as it is here.
			menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					try {
						ApplicationManager
								.getInstance()
								.navigate(data.items.get(position).navigationUrl, true);
					} catch (ApplicationManagerNullException e) {
						e.printStackTrace();
					}
				}
			});

			boolean isCountDown = isCountdownActive(); 
			
			if (isCountDown) {
				showCountdown(view);
			} else {
				showLiveDisplay(view);
			}
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
	}

	class ContestantItemHolder {
		TextView item_title;
		UIImage item_image;
	}

	/**
	 * Stops any pending countdown tick while paused; the ticker starts again only when
	 * showCountdown runs.
	 */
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
		// Uses the mobile_home layout on every device, with no parent, so nothing is attached
		// here.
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

		/**
		 * Follows the view-holder pattern: a new row is inflated with its title and image views
		 * stored in a holder tag, and a recycled row reuses that tag. The font is loaded from
		 * assets on every call, and null is returned if ApplicationManager has no instance.
		 */
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			try {
				ApplicationManager app = ApplicationManager.getInstance();
				View row = v;
				Home.HomeItem data = ContestantItems.get(position);

				ContestantItemHolder h;
				if (v == null) {
					LayoutInflater mInflater = app.getLayoutInflater();
					row = mInflater
							.inflate(R.layout.mobile_home_item, parent, false);
					h = new ContestantItemHolder();

					h.item_title = (TextView) row.findViewById(R.id.item_title);
					h.item_image = (UIImage) row.findViewById(R.id.item_image);
					h.item_image.displayBorder = false;
					row.setTag(h);
				} else {
					h = (ContestantItemHolder) row.getTag();
				}
				h.item_title.setText(data.title);
				try {
					Typeface klavikaMedItalicSCFont = Typeface.createFromAsset(
							ApplicationManager.getInstance().getContext()
									.getAssets(), "KlavikaMed-ItalicSC.otf");
					h.item_title.setTypeface(klavikaMedItalicSCFont);
				} catch (ApplicationManagerNullException e) {
					System.out.print(e.getMessage());
				}
				h.item_image.setAsyncImage(app.getContext(), data.imageUrl, 120,
						120);
				return row;
			} catch (ApplicationManagerNullException e) {
				System.out.print(e.getMessage());
			}
			return null;
		}
	}
}
