/*
 * Drives the main activity's screen, using a sliding side menu, a header and a detail frame that
 * holds one LayoutFragment at a time. mountRootInterfaceOnActivity must run first: it sets the
 * phone or tablet layout, creates the header and sizes the menu. startLayout then installs the
 * menu and, optionally, the home fragment. navigate, replaceLayout and goBack swap the detail
 * fragment and keep the header back button in step with the back stack. Error, loading and splash
 * panels are shown by toggling view visibility and switching menu sliding. Tablets keep the menu
 * fixed, and its width follows orientation.
 */
package es.veldevik.motogp.managers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bikocore.bkmlog.BKMLog;

import es.veldevik.motogp.header.HeaderView;
import es.veldevik.motogp.home.HomeFragment;
import es.veldevik.motogp.home.HomeMobileFragment;
import es.veldevik.motogp.home.HomeTabletFragment;
import es.veldevik.motogp.main.LayoutFragment;
import es.veldevik.motogp.main.MainActivity;
import es.veldevik.motogp.main.NavigationMessageLayoutFragment;
import es.veldevik.motogp.main.OrientationListener;
import es.veldevik.motogp.menu.MenuView;
import es.veldevik.motogp.slidingmenu.SlidingMenu;
import es.veldevik.motogplib.R;

public class LayoutManager {

	/**
	 * Set by the constructor and cleared by unmountLayout. Almost every method reads through it,
	 * so they need a mounted layout.
	 */
	public MainActivity _mainActivity = null;
	private HeaderView _headerView = null;
	/**
	 * Stored by showApplicationError and handed to reloadContentAfterError when the retry button
	 * is pressed.
	 */
	private String errorPanelDatas = null;
	/**
	 * Created by startLayout; selectMenuItemFromLayoutId needs startLayout to have run first.
	 */
	private MenuView menu = null;
	
	protected LayoutManager() {
	}

	public LayoutManager(MainActivity activity) {
		_mainActivity = activity;
		
		// On rotation, the current detail fragment is rebuilt from its own layout id and data so
		// it can re-inflate for the new orientation. The menu width is then reset. This expects a
		// LayoutFragment to be in main_detail_frame.
		_mainActivity.setOrientationListener(new OrientationListener() {
			
			public void onChangeOrientation() {
				BKMLog.logD("Orientation Changed!!!!");
				FragmentManager fm = LayoutManager.this._mainActivity.getSupportFragmentManager();
				LayoutFragment f = (LayoutFragment)fm.findFragmentById(R.id.main_detail_frame);
				replaceLayout(f.getLayoutId(), f.getDatas());
				try {
					ApplicationManager app = ApplicationManager.getInstance();
					if (app.getOrientation() == Constants.ORIENTATION_LANDSCAPE) {
						setMenuWidth(Constants.MENU_WIDTH_TABLET_LANDSCAPE);
					} else {
						setMenuWidth(Constants.MENU_WIDTH_TABLET_PORTRAIT);
					}
				} catch(ApplicationManagerNullException e) {
					System.out.print(e.getMessage());
				}
			}
		});
	}
	
	/*
	 * Mount Root Interface
	 */	
	
	@SuppressLint("NewApi")
	public void mountRootInterfaceOnActivity() {
		try {
			int lid = R.layout.mobile_main_detail;
			
			if (ApplicationManager.getInstance().isTabletDevice()) {
				lid = R.layout.tablet_main_detail;
			} 
			// Tablets get their own detail layout; every other device uses the mobile one.
			_mainActivity.setContentView(lid);
	        
			_mainActivity.setBehindContentView(R.layout.main_menu);
	        _mainActivity.getSlidingMenu().setSlidingEnabled(true);
			_mainActivity.getSlidingMenu().setTouchModeAbove(1);
	        
	        // Runs after both content views are set, so btn_retry can be found by findViewById.
	        installReloadButton();
	        
	        ApplicationManager app = ApplicationManager.getInstance();
	        
	        FrameLayout headerFrame = (FrameLayout)_mainActivity.findViewById(R.id.main_header_frame);
	        _headerView = new HeaderView(app.getContext());
	        headerFrame.addView(_headerView.getView()); 
	        
	        SlidingMenu sm = _mainActivity.getSlidingMenu();
	        
	        WindowManager wm = (WindowManager) app.getContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			
			int windowWidth;
			// getSize is used above API level 12, and the older getWidth below it.
			if(Build.VERSION.SDK_INT> 12){
				Point size = new Point();
				display.getSize(size);
				windowWidth = size.x;
			} else {
				windowWidth = display.getWidth();
			}     
			
	        // The menu takes 80% of the window width; for example, 1080 becomes 1080 - 216 = 864.
	        sm.setBehindWidth(windowWidth - ((windowWidth * 20) / 100));
	        sm.setBehindScrollScale(0.25f);
	        sm.setFadeDegree(0.25f);
	        
	        // On tablets the menu stays fixed and cannot slide. Its width is set by orientation
	        // through setMenuWidth, overriding the 80% above.
	        if (app.isTabletDevice()) {
	        	sm.setSlidingEnabled(false);
	        	sm.setMenuFixed(true);
	        	if (app.getOrientation() == Constants.ORIENTATION_LANDSCAPE) {
	        		setMenuWidth(Constants.MENU_WIDTH_TABLET_LANDSCAPE);
	        	} else {
	        		setMenuWidth(Constants.MENU_WIDTH_TABLET_PORTRAIT);
	        	}
	        } 
		} catch(Exception e) {
			BKMLog.logE(e.getMessage());
		}
	}
	
	public void startLayout() {
		startLayout(true);
	}
	
	public void startLayout(boolean mountHome) {
		// A new MenuView is built on each call, and menu_frame is emptied first so repeated calls
		// do not stack menus.
		menu = new MenuView();
		FrameLayout menuFrame = (FrameLayout)_mainActivity.findViewById(R.id.menu_frame);
		menuFrame.removeAllViews();
		menuFrame.addView(menu.getView());

		try {
			// The same asset font is applied to both error messages and the retry button.
			Typeface klavikaMediumItalicFont = Typeface.createFromAsset(ApplicationManager.getInstance().getContext().getAssets(), "KlavikaMedium-Italic.otf");
			
			TextView msg1 = (TextView)_mainActivity.findViewById(R.id.message_error_1);
			msg1.setTypeface(klavikaMediumItalicFont);
			TextView msg2 = (TextView)_mainActivity.findViewById(R.id.message_error_2);
			msg2.setTypeface(klavikaMediumItalicFont);
			Button btnRetry = (Button)_mainActivity.findViewById(R.id.btn_retry);
			btnRetry.setTypeface(klavikaMediumItalicFont);
			
			if (mountHome) {
				// Init Section HOME
				HomeFragment home_object;
				if (ApplicationManager.getInstance().isTabletDevice()) {
					home_object = new HomeTabletFragment();
				} else {
					home_object = new HomeMobileFragment();
				}
				// The home fragment is placed without a back stack entry, so it is the bottom of
				// navigation.
				_mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.main_detail_frame, home_object).commit();
			}
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
		
	}
	
	public void navigate(String layoutId, String additionalDatas) {
		navigate(layoutId, additionalDatas, false);
	}
	
	
	/**
	 * With resetStack false, the new fragment is pushed on the back stack and the back button is
	 * shown. With resetStack true, it replaces the current one without a stack entry, and the back
	 * button is hidden. Before that replacement, the top entry is popped at once, except when the
	 * target is a NavigationMessageLayoutFragment. commitAllowingStateLoss lets the change go
	 * through even after the activity state was saved. The menu is closed afterwards.
	 */
	public void navigate(String layoutId, String additionalDatas, boolean resetStack) {
		LayoutFragment f = (LayoutFragment)LayoutFactory.getLayoutFragment(layoutId, additionalDatas);
		FragmentManager fm = _mainActivity.getSupportFragmentManager();
		FragmentTransaction ft = _mainActivity.getSupportFragmentManager().beginTransaction();

		BKMLog.logD(f.getClass().getName());
		if ((resetStack) && (!f.getClass().getName().equals(NavigationMessageLayoutFragment.class.getName()))) {
			fm.popBackStackImmediate();
		} 

		ft.replace(R.id.main_detail_frame, f);
		if (!resetStack) {
			ft.addToBackStack(null);
		}
		ft.commitAllowingStateLoss();
		
		showBackButton(!resetStack);
		_mainActivity.getSlidingMenu().showContent(true);
	}
	
	/**
	 * Swaps the detail fragment in place without adding a back stack entry, so back navigation is
	 * unchanged. Any failure is only printed.
	 */
	public void replaceLayout(String layoutId, String additionalParams) {
		try {
			FragmentManager fm = _mainActivity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			LayoutFragment _f = (LayoutFragment)fm.findFragmentById(R.id.main_detail_frame);
			ft.detach(_f);
			LayoutFragment f = (LayoutFragment)LayoutFactory.getLayoutFragment(layoutId, additionalParams);
			ft.replace(R.id.main_detail_frame, f);
			ft.commitAllowingStateLoss();
			_mainActivity.getSlidingMenu().showContent(true);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The current fragment is removed before the pop. The pop is queued, so stackSize still counts
	 * the entry it takes: the back button stays visible only while an entry is left after it.
	 * Returns whether any entry is left.
	 */
	public boolean goBack() {
		clearFragments();
		_mainActivity.getSupportFragmentManager().popBackStack();
		
		int stackSize = _mainActivity.getSupportFragmentManager().getBackStackEntryCount();

		// For example, with 2 entries before the queued pop the count still reads 2, so the button
		// stays and true is returned. With 1 entry it reads 1, which hides the button and returns
		// false.
		showBackButton(stackSize > 1);
		
		return (stackSize > 1);
	}
	
	public void showBackButton(Boolean show) {
		_headerView.setBackButtonVisibility(show);
	}
	
	public void selectMenuItemFromLayoutId(String layoutId) {
		menu.selectMenuItemFromLayoutId(layoutId);
	}
	
	/**
	 * On tablets sliding is always off, whatever is asked, because the menu is fixed there.
	 */
	public void setSlidingEnabled(Boolean enabled) {
		try {
			Boolean b = enabled;
			if (ApplicationManager.getInstance().isTabletDevice()) {
				b = false;
			}
			_mainActivity.getSlidingMenu().setSlidingEnabled(b);
		} catch(ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
	}
	
	/**
	 * Closes the menu, locks sliding and shows the error panel. datas is kept so the retry button
	 * can reload with it.
	 */
	public void showApplicationError(String msg, String datas) {
		_mainActivity.getSlidingMenu().showContent();
		setSlidingEnabled(false);
		
		RelativeLayout errorFrame = (RelativeLayout)_mainActivity.findViewById(R.id.error_frame);

		errorPanelDatas = datas;
		try {
			errorFrame.setVisibility(View.VISIBLE);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows a modal dialog whose single button only dismisses it.
	 */
	public void showApplicationDialogError(String title, String message) {
		new AlertDialog.Builder(_mainActivity).setTitle(title).setMessage(message).setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int which) { 
					      dialog.dismiss();
					    }
					}).show();
	}
	
	/**
	 * Pairs with hideLoading: sliding stays off while the loading panel is visible.
	 */
	public void showLoading() {
		_mainActivity.getSlidingMenu().showContent();
		setSlidingEnabled(false);
		
		RelativeLayout loadingFrame = (RelativeLayout)_mainActivity.findViewById(R.id.loading_frame);
		loadingFrame.setVisibility(View.VISIBLE);
	}
	
	public void hideLoading() {
		_mainActivity.getSlidingMenu().showContent();
		setSlidingEnabled(true);
		
		RelativeLayout loadingFrame = (RelativeLayout)_mainActivity.findViewById(R.id.loading_frame);
		loadingFrame.setVisibility(View.GONE);
	}

	/**
	 * The header is hidden while the splash covers the screen; hideSplashScreen restores it.
	 */
	public void showSplashScreen() {
		_mainActivity.getSlidingMenu().showContent();
		setSlidingEnabled(false);

		FrameLayout header = (FrameLayout)_mainActivity.findViewById(R.id.main_header_frame);
		RelativeLayout splashFrame = (RelativeLayout)_mainActivity.findViewById(R.id.splash_frame);
		
		header.setVisibility(View.GONE);
		splashFrame.setVisibility(View.VISIBLE);
	}
	
	public void hideSplashScreen() {
		_mainActivity.getSlidingMenu().showContent();
		setSlidingEnabled(true);

		FrameLayout header = (FrameLayout)_mainActivity.findViewById(R.id.main_header_frame);
		RelativeLayout splashFrame = (RelativeLayout)_mainActivity.findViewById(R.id.splash_frame);
		
		header.setVisibility(View.VISIBLE);
		splashFrame.setVisibility(View.GONE);
	}

	private void installReloadButton() {
		Button btn = (Button)_mainActivity.findViewById(R.id.btn_retry);
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			// Undoes showApplicationError, re-enabling sliding and hiding the panel, then asks
			// ApplicationManager to reload with the stored data.
			public void onClick(View v) {
				try {
					setSlidingEnabled(true);
					RelativeLayout errorFrame = (RelativeLayout)_mainActivity.findViewById(R.id.error_frame);
					errorFrame.setVisibility(View.GONE);
					ApplicationManager.getInstance().reloadContentAfterError(errorPanelDatas);
				} catch(ApplicationManagerNullException e) {
					System.out.print(e.getMessage());
				}
			}
		});
	}
	
	public void setSponsor(String image, String url) {
		_headerView.setSponsor(image, url);
	}
	
	/**
	 * Drops the activity and header references; methods that use them need a new LayoutManager
	 * afterwards.
	 */
	public void unmountLayout() {
		_mainActivity = null;
		_headerView = null;
	}
	
	@SuppressLint("NewApi")
	public void setMenuWidth(int value) {
		SlidingMenu sm = _mainActivity.getSlidingMenu();
		
		try {
			WindowManager wm = (WindowManager) ApplicationManager.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
		
			int windowWidth;
			if(Build.VERSION.SDK_INT> 12){
				Point size = new Point();
				display.getSize(size);
				windowWidth = size.x;
			} else {
				windowWidth = display.getWidth();
			}     
        
			// value is the percentage of the window kept free beside the menu. For example, a
			// 1280-pixel window with value 40 gives 1280 - 512 = 768.
			int newWidth = windowWidth - ((windowWidth * value) / 100);
			sm.setBehindWidth(newWidth);
		} catch(ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
	}
	
	/**
	 * Removes the current detail fragment with a plain commit, which is queued and runs before the
	 * pop that goBack queues next.
	 */
	private void clearFragments() {
		FragmentManager fm = _mainActivity.getSupportFragmentManager();
		FragmentTransaction ft = _mainActivity.getSupportFragmentManager().beginTransaction();
		
		ft.remove(fm.findFragmentById(R.id.main_detail_frame));
		ft.commit();
	}
}
