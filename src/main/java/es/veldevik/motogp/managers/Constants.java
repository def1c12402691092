/*
 * Holds the build flags, store choice, orientation aliases, font file names and the microsite's
 * layout ids. getLayoutClassName maps each layout id to the fragment class that shows it.
 * getLayoutClassName and getTypeFaceWithName both read the live ApplicationManager through
 * getFastInstance, so they need an instance to exist. Fonts are cached per Constants object.
 */
package es.veldevik.motogp.managers;

import android.graphics.Typeface;

import es.veldevik.motogp.BuildConfig;
import es.veldevik.motogp.content.ContentNWSDetailLayoutFragment;
import es.veldevik.motogp.content.ContentNWSListLayoutFragment;
import es.veldevik.motogp.content.ContentVIDDetailLayoutFragment;
import es.veldevik.motogp.contest.ContestSMSDetailLayoutFragment;
import es.veldevik.motogp.contest.ContestSMSListLayoutFragment;
import es.veldevik.motogp.event.EventDetailLayoutFragment;
import es.veldevik.motogp.event.EventsLayoutFragment;
import es.veldevik.motogp.fullrace.FullRacesListLayoutFragment;
import es.veldevik.motogp.home.HomeMobileFragment;
import es.veldevik.motogp.home.HomeTabletFragment;
import es.veldevik.motogp.main.NavigationMessageLayoutFragment;
import es.veldevik.motogp.mgpx8.LiveLayoutFragment;
import es.veldevik.motogp.photo.ContentPGLListLayoutFragment;
import es.veldevik.motogp.riders.RidersMobileLayoutFragment;
import es.veldevik.motogp.riders.RidersTabletLayoutFragment;
import es.veldevik.motogp.social.SocialLayoutFragment;
import es.veldevik.motogp.video.ContentVIDListLayoutFragment;

import java.util.HashMap;

/**
 * Static values of the app, and the map from the microsite's layout ids to the section classes.
 */
public class Constants {

	/**
	 * Logging follows the build's debug flag.
	 */
	public static final boolean PRINT_LOGS = BuildConfig.DEBUG;
	public static final boolean AD_ENABLED = true;

	public enum Stores { STORE_GOOGLE_PLAY, STORE_AMAZON }
	public static final Stores MDS_STORE = Stores.STORE_GOOGLE_PLAY;

	/**
	 * Aliases of Android's configuration values, so getOrientation can compare with them directly.
	 */
	public static final int ORIENTATION_PORTRAIT = android.content.res.Configuration.ORIENTATION_PORTRAIT;
	public static final int ORIENTATION_LANDSCAPE = android.content.res.Configuration.ORIENTATION_LANDSCAPE;

	/* Percentage of the window width that the fixed tablet menu leaves to the content */
	public static final int MENU_WIDTH_TABLET_LANDSCAPE = 75;
	public static final int MENU_WIDTH_TABLET_PORTRAIT = 65;

	/**
	 * Asset file names, passed to getTypeFaceWithName.
	 */
	public static final String FONT_HELVETICA_NEUE_LTSTD_BD = "HelveticaNeueLTStd-Bd.otf";
	public static final String FONT_HELVETICA_NEUE_LTSTD_ROMAN = "HelveticaNeueLTStd-Roman.otf";
	public static final String FONT_KLAVIKA_BOLD_BOLD = "KlavikaBoldBold1.otf";
	public static final String FONT_KLAVIKA_MEDIUM_ITALIC = "KlavikaMedium-Italic.otf";

	/* The Twitter service takes no keys here */
	public static final String TWITTER_CONSUMER_KEY = "";
	public static final String TWITTER_CONSUMER_SECRET = "";
	public static final String TWITTER_CALL_BACK_URL = "";

	public static final String VIDEOLIVE_TYPE_AKAMAIMOTOGP = "akamaimotogp";
	public static final String VIDEOLIVE_TYPE_LEVEL3 = "level3";

	/* Layout ids of the microsite's menu (mdsMicrositeMobilePanelId) */
	public static final String LAYOUT_ID_HOME = "1";
	/**
	 * Ids are strings and compared with equals, so "2" and "02" differ.
	 */
	public static final String LAYOUT_ID_NEWS = "2";
	public static final String LAYOUT_ID_VIDEOS = "3";
	public static final String LAYOUT_ID_GALLERIES = "4";
	public static final String LAYOUT_ID_EVENTS = "5";
	public static final String LAYOUT_ID_RIDERS = "6";
	public static final String LAYOUT_ID_FULLRACES = "7";
	public static final String LAYOUT_ID_CONTESTS = "8";
	public static final String LAYOUT_ID_MOTOGPX8 = "9";
	public static final String LAYOUT_ID_SOCIAL = "10";
	public static final String LAYOUT_ID_EVENT_DETAIL = "11";
	public static final String LAYOUT_ID_NAVIGATION_MESSAGE = "12";
	/**
	 * openContent reaches these three detail layouts with the content id as datas.
	 */
	public static final String LAYOUT_ID_NEWS_DETAIL = "13";
	public static final String LAYOUT_ID_VIDEO_DETAIL = "14";
	public static final String LAYOUT_ID_CONTEST_DETAIL = "15";

	/**
	 * Keyed by asset file name; it lives as long as this Constants object.
	 */
	private HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

	/**
	 * The section class for a layout id, or null when the app has none. Home and riders have a
	 * tablet and a phone class.
	 */
	public String getLayoutClassName(String layoutId) {
		// Needs an ApplicationManager instance; getFastInstance returns null without one.
		boolean tablet = ApplicationManager.getFastInstance().isTabletDevice();
		Class<?> c = null;
		if (LAYOUT_ID_HOME.equals(layoutId)) {
			// Layout "1" gives HomeTabletFragment at a smallest width of 600 dp or more and
			// HomeMobileFragment below that.
			c = tablet ? HomeTabletFragment.class : HomeMobileFragment.class;
		} else if (LAYOUT_ID_NEWS.equals(layoutId)) {
			c = ContentNWSListLayoutFragment.class;
		} else if (LAYOUT_ID_VIDEOS.equals(layoutId)) {
			c = ContentVIDListLayoutFragment.class;
		} else if (LAYOUT_ID_GALLERIES.equals(layoutId)) {
			c = ContentPGLListLayoutFragment.class;
		} else if (LAYOUT_ID_EVENTS.equals(layoutId)) {
			c = EventsLayoutFragment.class;
		} else if (LAYOUT_ID_RIDERS.equals(layoutId)) {
			c = tablet ? RidersTabletLayoutFragment.class : RidersMobileLayoutFragment.class;
		} else if (LAYOUT_ID_FULLRACES.equals(layoutId)) {
			c = FullRacesListLayoutFragment.class;
		} else if (LAYOUT_ID_CONTESTS.equals(layoutId)) {
			c = ContestSMSListLayoutFragment.class;
		} else if (LAYOUT_ID_MOTOGPX8.equals(layoutId)) {
			c = LiveLayoutFragment.class;
		} else if (LAYOUT_ID_SOCIAL.equals(layoutId)) {
			c = SocialLayoutFragment.class;
		} else if (LAYOUT_ID_EVENT_DETAIL.equals(layoutId)) {
			c = EventDetailLayoutFragment.class;
		} else if (LAYOUT_ID_NAVIGATION_MESSAGE.equals(layoutId)) {
			c = NavigationMessageLayoutFragment.class;
		} else if (LAYOUT_ID_NEWS_DETAIL.equals(layoutId)) {
			c = ContentNWSDetailLayoutFragment.class;
		} else if (LAYOUT_ID_VIDEO_DETAIL.equals(layoutId)) {
			c = ContentVIDDetailLayoutFragment.class;
		} else if (LAYOUT_ID_CONTEST_DETAIL.equals(layoutId)) {
			c = ContestSMSDetailLayoutFragment.class;
		}
		// Only the name is returned; the class is not instantiated here.
		return (c == null) ? null : c.getName();
	}

	/**
	 * A font of the app's assets, loaded once.
	 */
	public Typeface getTypeFaceWithName(String name) {
		// The first call for a name loads the asset and later calls reuse it; if loading throws,
		// nothing is cached.
		Typeface tf = typefaces.get(name);
		if (tf == null) {
			tf = Typeface.createFromAsset(ApplicationManager.getFastInstance().getContext().getAssets(), name);
			typefaces.put(name, tf);
		}
		return tf;
	}
}
