/*
 * Gson model of the home screen data: a list of tiles, each with a title, a target URL and an
 * image URL, plus the next event's title, date and display mode, read from the JSON keys named in
 * the annotations.
 */
package es.veldevik.motogp.home;

import com.bikocore.bkmlog.BKMLog;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Home {
	@SerializedName("items")
	public ArrayList<HomeItem> items;
	@SerializedName("nextEvent")
	public HomeNextEvent nextEvent;

	public Home() {
	}

	public class HomeItem {
		@SerializedName("title")
		public String title;
		@SerializedName("url")
		public String navigationUrl;
		@SerializedName("image")
		public String imageUrl;
	}

	public class HomeNextEvent {
		@SerializedName("title")
		public String nextEventTitle;
		@SerializedName("datetime")
		public String nextEventDate;
		@SerializedName("mode")
		public String nextEventMode;

		/**
		 * Compares ignoring case, so "Countdown" and "COUNTDOWN" both give true. A missing mode is
		 * logged and treated as not countdown.
		 */
		public boolean isCountdownMode() {
			boolean ret = false;
			if (nextEventMode == null) {
				BKMLog.logE("La variable nextEventMode no esta inicializada!!!");
				ret = false;
			} else {
				ret = nextEventMode.equalsIgnoreCase("countdown");
			}

			return ret;
		}
	}
}
