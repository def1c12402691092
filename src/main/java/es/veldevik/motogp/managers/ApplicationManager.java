/*
 * Process-wide manager made by the main activity. appLaunch mounts the layout and loads the
 * microsite in the background, then starts the layout, blocks on the app version or shows an
 * error. Navigation funnels through the navigate overloads: content ids, menu layout ids and plain
 * layout ids all end in LayoutManager.navigate plus screen tracking. Push messages that arrive
 * before the start are held and replayed once startApplication runs. It also starts the player,
 * gallery, share, SMS and browser activities and answers device questions from the activity's
 * resources. appDestroy clears INSTANCE, so the next getInstance(ctx) builds a new manager.
 */
package es.veldevik.motogp.managers;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;

import com.bikocore.bkmlog.BKMLog;
import com.bitban.BKMGcm.BKMGcm;
import com.ixmetia.agents.layouts.MTVideoPlayerLayoutController;

import es.veldevik.app.Item;
import es.veldevik.app.MicroSite;
import es.veldevik.app.Sponsorship;
import es.veldevik.motogp.content.Content;
import es.veldevik.motogp.main.ImageDownloader;
import es.veldevik.motogp.main.LayoutFragment;
import es.veldevik.motogp.main.MainActivity;
import es.veldevik.motogp.photo.PhotoGalleryActivity;
import es.veldevik.motogp.tracking.NielsenTracker;
import es.veldevik.motogp.tracking.OmnitureTracker;
import es.veldevik.motogp.version.VersionBlockActivity;
import es.veldevik.motogp.video.LiveVideoPlayerActivity;
import es.veldevik.motogplib.R;

import java.util.ArrayList;

/**
 * The app's single manager: life cycle of the main activity, navigation, panels, playing, sharing
 * and the managers of data, layout and configuration.
 */
public class ApplicationManager {

	/**
	 * Null before the first getInstance(ctx) and again after appDestroy.
	 */
	public static ApplicationManager INSTANCE = null;

	private MainActivity _mainActivity;
	/**
	 * Null until appLaunch, so navigation and panel calls need appLaunch to have run.
	 */
	private LayoutManager layoutManager;
	private DataManager dataManager;
	private Configuration configuration;
	private Constants constants;
	private ImageDownloader imageDownloader;
	/* a GCM message received before the microsite was loaded: it opens instead of the home */
	private String pendingGcmMessage = null;
	/**
	 * Set only by startApplication; until then processGcmMessage holds its message instead of
	 * navigating.
	 */
	private boolean started = false;

	public ApplicationManager(MainActivity ctx) {
		_mainActivity = ctx;
		configuration = new Configuration(ctx);
		constants = new Constants();
		dataManager = new DataManager();
	}

	public static ApplicationManager getInstance() throws ApplicationManagerNullException {
		if (INSTANCE == null) {
			// A checked exception makes callers outside the activity's lifetime handle the missing
			// instance.
			throw new ApplicationManagerNullException();
		}
		return INSTANCE;
	}

	/**
	 * Only the first call creates the instance. Later calls return the existing one.
	 */
	public static ApplicationManager getInstance(MainActivity ctx) {
		if (INSTANCE == null) {
			// An activity passed on a later call is ignored; the first one stays until appDestroy.
			INSTANCE = new ApplicationManager(ctx);
		}
		return INSTANCE;
	}

	/**
	 * The instance as it stands, null when there is none.
	 */
	public static ApplicationManager getFastInstance() {
		return INSTANCE;
	}

	//================================================================================
	// Life cycle
	//================================================================================

	/**
	 * Mounts the root interface and shows the splash while the microsite loads.
	 */
	public void appLaunch() {
		// A new LayoutManager on each launch, bound to the current activity.
		layoutManager = new LayoutManager(_mainActivity);
		layoutManager.mountRootInterfaceOnActivity();
		layoutManager.showSplashScreen();
		// The splash is shown before the load so it covers the wait; onPostExecute hides it.
		loadMicroSite();
	}

	private void loadMicroSite() {
		new AsyncTask<Void, Void, MicroSite>() {
			@Override
			protected MicroSite doInBackground(Void... params) {
				// Runs off the main thread; the result is handled in onPostExecute on the main
				// thread.
				return dataManager.getMicroSite(true);
			}

			@Override
			protected void onPostExecute(MicroSite microSite) {
				// Drops the result when the layout was taken down while loading, so nothing is
				// shown on a dead layout.
				if (layoutManager == null || layoutManager._mainActivity == null) {
					return;
				}
				layoutManager.hideSplashScreen();
				if (microSite == null) {
					// The retry of this error panel comes back through reloadContentAfterError.
					showApplicationError();
				} else if (microSite.isVersionBlocked(_mainActivity)) {
					// started stays false here, so push messages keep waiting.
					_mainActivity.startActivity(new Intent(_mainActivity, VersionBlockActivity.class));
				} else {
					startApplication(microSite);
				}
			}
		}.execute();
	}

	private void startApplication(MicroSite microSite) {
		// false while a push message waits, since that message is opened just below.
		layoutManager.startLayout(pendingGcmMessage == null);
		Sponsorship sponsorship = microSite.sponsorship;
		if (sponsorship != null) {
			// Tablet or phone list by screen width; only its first item is used.
			ArrayList<Sponsorship.SponsorItem> items = isTabletDevice() ? sponsorship.tabletAndroid : sponsorship.mobileAndroid;
			if (items != null && items.size() > 0) {
				layoutManager.setSponsor(items.get(0).image, items.get(0).url);
			}
		}
		BKMGcm.getInstance().register(_mainActivity);
		// Set before the replay, so later pushes navigate directly.
		started = true;
		if (pendingGcmMessage != null) {
			// Cleared before navigating, so the message is replayed only once.
			String message = pendingGcmMessage;
			pendingGcmMessage = null;
			navigate(message, true);
		}
	}

	public void appStart() {
		OmnitureTracker.getSharedInstance().configureStart(_mainActivity);
	}

	public void appResume() {
	}

	public void appDestroy() {
		OmnitureTracker.getSharedInstance().configureStop();
		if (layoutManager != null) {
			layoutManager.unmountLayout();
		}
		// Until the next getInstance(ctx), getInstance() throws and getFastInstance returns null.
		INSTANCE = null;
	}

	/**
	 * The retry of the error panel: loads the microsite again when it never came, otherwise
	 * reloads the section on screen with its datas.
	 */
	public void reloadContentAfterError(String datas) {
		// No menu means the microsite never loaded, so loading starts again.
		if (dataManager.getMenu() == null) {
			layoutManager.showSplashScreen();
			loadMicroSite();
		} else {
			LayoutFragment f = getCurrentFragment();
			if (f == null) {
				// An empty detail frame starts the layout from scratch.
				layoutManager.startLayout();
			} else if (datas != null) {
				f.refreshFragmentWithContentId(datas);
			} else {
				f.refreshFragment();
			}
		}
	}

	/**
	 * The datas of a push message name a content id or a layout id; they are acted on once the
	 * microsite is loaded.
	 */
	public void processGcmMessage(String values) {
		MainActivity.executeGcmMessage(null);
		if (!started) {
			// Only the latest early message is kept; an earlier one is overwritten.
			pendingGcmMessage = values;
		} else {
			navigate(values, true);
		}
	}

	//================================================================================
	// Navigation
	//================================================================================

	public void navigate(String target) {
		navigate(target, false);
	}

	/**
	 * A content id opens its content by type; any other target is a layout id, opened with the
	 * menu item that has it when there is one.
	 */
	public void navigate(String target, boolean resetStack) {
		if (Content.isContentId(target)) {
			openContent(target, resetStack);
			return;
		}
		Item menu = dataManager.getMenu();
		if (menu != null && menu.navigationChilds != null) {
			for (Item item : menu.navigationChilds) {
				// Only the menu's top-level children are searched; a null target matches none.
				if (target != null && target.equals(item.layoutId)) {
					navigate(item, resetStack);
					return;
				}
			}
		}
		// A layout id that no menu item has is opened with empty datas.
		navigate(target, "", resetStack);
	}

	/**
	 * A menu item: layout id "0" opens its URL, any other opens its section with its datas.
	 */
	public void navigate(Item item, boolean resetStack) {
		if ("0".equals(item.layoutId)) {
			openUrl(item.urlTarget);
		} else {
			navigate(item.layoutId, item.additionalDatas, resetStack);
		}
	}

	public void navigate(String layoutId, String additionalDatas, boolean resetStack) {
		BKMLog.logD("Navigate " + layoutId + " [" + additionalDatas + "]");
		layoutManager.navigate(layoutId, additionalDatas, resetStack);
		// Tracked by layout id after the layout manager has navigated.
		OmnitureTracker.getSharedInstance().trackScreen(layoutId);
	}

	private void openContent(String contentId, boolean resetStack) {
		// Tracked before the type check, so galleries are counted too.
		NielsenTracker.track(contentId);
		String type = Content.getContentType(contentId);
		// Galleries open their own activity; every other type becomes a detail layout with the
		// content id as its datas, and any unknown type falls back to news detail.
		if (Content.CONTENT_TYPE_PGL.equals(type)) {
			Intent intent = new Intent(_mainActivity, PhotoGalleryActivity.class);
			intent.putExtra(PhotoGalleryActivity.contentIdKey, contentId);
			_mainActivity.startActivity(intent);
		} else if (Content.CONTENT_TYPE_VID.equals(type)) {
			navigate(Constants.LAYOUT_ID_VIDEO_DETAIL, contentId, resetStack);
		} else if (Content.CONTENT_TYPE_SMS.equals(type)) {
			navigate(Constants.LAYOUT_ID_CONTEST_DETAIL, contentId, resetStack);
		} else {
			navigate(Constants.LAYOUT_ID_NEWS_DETAIL, contentId, resetStack);
		}
	}

	/**
	 * Back from the header: with no entry left the home is shown.
	 */
	public boolean goBack() {
		// With an empty back stack it goes home with a reset stack and returns false; otherwise
		// LayoutManager decides.
		if (_mainActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
			navigate(Constants.LAYOUT_ID_HOME, "", true);
			return false;
		}
		return layoutManager.goBack();
	}

	public void refreshContentWithContentId(String contentId) {
		LayoutFragment f = getCurrentFragment();
		if (f != null) {
			f.refreshFragmentWithContentId(contentId);
		}
	}

	private LayoutFragment getCurrentFragment() {
		FragmentManager fm = _mainActivity.getSupportFragmentManager();
		// Null when the detail frame is empty.
		return (LayoutFragment) fm.findFragmentById(R.id.main_detail_frame);
	}

	public void selectMenuItemFromLayoutId(String layoutId) {
		layoutManager.selectMenuItemFromLayoutId(layoutId);
	}

	public void setBlockMenuSlide(boolean block) {
		// Blocking the slide means disabling it, hence the negation.
		layoutManager.setSlidingEnabled(!block);
	}

	public void toggleMenu() {
		_mainActivity.toggle();
	}

	//================================================================================
	// Panels
	//================================================================================

	public void showApplicationError() {
		showApplicationError(null);
	}

	public void showApplicationError(String datas) {
		layoutManager.showApplicationError(null, datas);
	}

	public void showLoading() {
		layoutManager.showLoading();
	}

	public void hideLoading() {
		layoutManager.hideLoading();
	}

	//================================================================================
	// Playing, sharing, SMS and URLs
	//================================================================================

	public void playMDSVideo(String contentId) {
		NielsenTracker.track(contentId);
		Intent intent = new Intent(_mainActivity, MTVideoPlayerLayoutController.class);
		// Uses the same extra keys as playLive, with the content id as datas.
		intent.putExtra("datasKey", contentId);
		intent.putExtra("typeKey", "type_content");
		_mainActivity.startActivity(intent);
	}

	public void playAkamaiLive(String feedUrl) {
		playLive(feedUrl, "type_url");
	}

	public void playLevel3Live(String url) {
		playLive(url, "type_level3");
	}

	private void playLive(String datas, String type) {
		Intent intent = new Intent(_mainActivity, LiveVideoPlayerActivity.class);
		intent.putExtra("datasKey", datas);
		intent.putExtra("typeKey", type);
		_mainActivity.startActivity(intent);
	}

	public void shareText(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// A null title leaves the chooser with its default title.
		_mainActivity.startActivity(Intent.createChooser(intent, null));
	}

	public void sendSMS(String phone, String text) {
		// The phone number is put into the smsto: URI as given.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		intent.putExtra("sms_body", text);
		_mainActivity.startActivity(intent);
	}

	public void openUrl(String url) {
		// A null or empty url is ignored.
		if (url != null && url.length() != 0) {
			_mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	//================================================================================
	// Device
	//================================================================================

	public boolean isTabletDevice() {
		// 600 dp of smallest width counts as a tablet and 720 dp as a ten-inch one.
		return getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public boolean isTenInchTablet() {
		return getContext().getResources().getConfiguration().smallestScreenWidthDp >= 720;
	}

	public int getOrientation() {
		// Any orientation other than landscape is reported as portrait.
		return getContext().getResources().getConfiguration().orientation == Constants.ORIENTATION_LANDSCAPE
				? Constants.ORIENTATION_LANDSCAPE : Constants.ORIENTATION_PORTRAIT;
	}

	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// The active network info is null when there is no network.
		return info != null && info.isConnected();
	}

	//================================================================================
	// Accessors
	//================================================================================

	public Context getContext() {
		return _mainActivity;
	}

	public MainActivity getMainActivity() {
		return _mainActivity;
	}

	public LayoutInflater getLayoutInflater() {
		return _mainActivity.getLayoutInflater();
	}

	public DataManager getDataManager() {
		return dataManager;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public Constants getConstants() {
		return constants;
	}

	public ImageDownloader getImageDownloader() {
		// Made on first use and kept for this manager, so a new manager after appDestroy starts
		// with an empty cache.
		if (imageDownloader == null) {
			imageDownloader = new ImageDownloader();
		}
		return imageDownloader;
	}
}
