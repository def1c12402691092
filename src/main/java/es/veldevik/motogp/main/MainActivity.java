/*
 * Hosts the main screen and forwards its lifecycle to the ApplicationManager singleton. onCreate
 * sets logging, calls appLaunch and gives SocialHelper the activity and main_frame container, and
 * onStart, onResume and onDestroy call appStart, appResume and appDestroy. A GCM payload stored by
 * the static executeGcmMessage reaches processGcmMessage on resume. Activity results go to
 * registered Facebook login listeners, and back presses pass through the social fragment, the
 * manager's back stack and home before the default. Phones stay portrait while tablets rotate and
 * notify an OrientationListener, and one interstitial ad at a time is held in a BKMRMView.
 */
package es.veldevik.motogp.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GestureDetectorCompat;
import android.widget.RelativeLayout;

import com.bikocore.bkmlog.BKMLog;
import com.bitban.realmedia.BKMRMView;
import com.bitban.realmedia.BKMRMViewDelegate;

import es.veldevik.app.MicroSite;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;
import es.veldevik.motogp.managers.Constants;
import es.veldevik.motogp.managers.DataManager;
import es.veldevik.motogp.slidingmenu.SlidingFragmentActivity;
import es.veldevik.motogp.social.SocialFacebookEventsInterface;
import es.veldevik.motogp.social.SocialHelper;
import es.veldevik.motogp.social.SocialLayoutFragment;
import es.veldevik.motogp.video.LiveVideoPlayerActivity;
import es.veldevik.motogplib.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends SlidingFragmentActivity {

	GestureDetectorCompat gesture = null; 	
	
	/* private static vars */
	private static String gcmValues=null;
	
	/**
	 * Set only through setOrientationListener and read only on tablet configuration changes; while
	 * null, a rotation just logs an error.
	 */
	private OrientationListener _orientationListener=null;
	private RelativeLayout mainApplicationViewContainer=null;
	/**
	 * Created on the first addFacebookLoginListener call and null until then, so removal and
	 * result dispatch both check for null first.
	 */
	private ArrayList<SocialFacebookEventsInterface> facebookListeners=null;

	
	/* reset to false every time the activity is paused */
	public static boolean appStartAllreadyShown = false;
	
	
	
	protected void initalizeApplication()
	{
		// Set before appLaunch so that logging during launch already follows Constants.PRINT_LOGS.
		BKMLog.printLogs = Constants.PRINT_LOGS;
		ApplicationManager.getInstance(this).appLaunch();
	}

	/* Facebook listener functions */
	public void addFacebookLoginListener(SocialFacebookEventsInterface listener){
		if (facebookListeners==null){ 
			facebookListeners = new ArrayList<SocialFacebookEventsInterface>();
		}
		// No duplicate check: a listener added twice gets each activity result twice.
		facebookListeners.add(listener);
	}
	
	public void removeFacebookLoginListener(SocialFacebookEventsInterface listener){
		if (facebookListeners!=null){ 
			// ArrayList.remove drops only the first matching entry, so a listener added twice
			// needs two removals.
			facebookListeners.remove(listener);
		}
	}
	
	
	/* configuration of layout elements */
	private void linkLayoutItems(){
		this.mainApplicationViewContainer = (RelativeLayout)findViewById(R.id.main_frame);
		SocialHelper.setActivity(this);
		SocialHelper.setContainerView(mainApplicationViewContainer);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs getInstance(this) before onStart and onConfigurationChanged call getFastInstance.
		initalizeApplication();	
		linkLayoutItems();
	}
	
	
	public void setOrientationListener(OrientationListener _listener){
		_orientationListener=_listener;
	}
	
	@Override
	protected void onStart(){
		if (!ApplicationManager.getFastInstance().isTabletDevice()){
			// Phones are locked to portrait on every start; tablets keep whatever orientation the
			// system gives.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		ApplicationManager.getInstance(this).appStart();
		super.onStart();
	}
	
	@Override
	protected void onResume(){
		ApplicationManager app = ApplicationManager.getInstance(this);
		app.appResume();
		// While gcmValues is non-null, each resume passes it to processGcmMessage; nothing in this
		// class sets it back to null.
		if (MainActivity.gcmValues!=null){
			//si se han recibido datos por GCM se lanzan
			app.processGcmMessage(MainActivity.gcmValues);	
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() 
	{
		try {
			// The context-free getInstance throws ApplicationManagerNullException when no manager
			// exists; the message goes to standard output and super.onDestroy still runs.
			ApplicationManager.getInstance().appDestroy();
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		appStartAllreadyShown=false;
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,final android.content.Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		if (facebookListeners!=null){
			// Every listener gets every result, whatever the requestCode, so each listener must
			// pick out its own requests.
			for (SocialFacebookEventsInterface listener : facebookListeners) {
				listener.facebookLoginResult(requestCode, resultCode, data);
			}
		}
		
		// On tablets any returned result, Facebook or not, also opens LiveVideoPlayerActivity with
		// the extra socialOpen set to true.
		if (ApplicationManager.getFastInstance().isTabletDevice()){
			Intent intent=new Intent(getApplicationContext(),LiveVideoPlayerActivity.class);
			intent.putExtra("socialOpen",true);
			startActivity(intent);		
		}
		
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    	if (!ApplicationManager.getFastInstance().isTabletDevice()){
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}else{
	        BKMLog.logD("Rotate: " + newConfig.orientation);
	    	try{
	    		// With no listener set, the NullPointerException is caught and only an error is
	    		// logged; one thrown inside onChangeOrientation is swallowed the same way.
	    		_orientationListener.onChangeOrientation();
	    	} catch (NullPointerException e){
	    		BKMLog.logE("No hay _orientationListener");
	    	}
    	}
    }
	
	
	@Override
	public void onBackPressed() {
		try{
			FragmentManager fm = this.getSupportFragmentManager();
			// Null when the detail frame holds no fragment; the instanceof test is then false and
			// f.layoutId throws, which the catch turns into the default back action.
			LayoutFragment f = (LayoutFragment)fm.findFragmentById(R.id.main_detail_frame);
			ApplicationManager appManager = ApplicationManager.getInstance();
		
			// The social section's open overlays take the back press first.
			if (f instanceof SocialLayoutFragment && ((SocialLayoutFragment)f).goBack()) {
				return;
			}
			// With an empty back stack, back from the home layout takes the default handling,
			// while back from any other layout navigates to LAYOUT_ID_HOME.
			if (fm.getBackStackEntryCount() == 0){
				if (f.layoutId.equals(Constants.LAYOUT_ID_HOME)){
					super.onBackPressed();
				}else {
					appManager.navigate(Constants.LAYOUT_ID_HOME, "", true);
				}
			}else{
				appManager.goBack();
			}
		}catch (NullPointerException e){
			super.onBackPressed();
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
	}
	
	
	/**
	 * guardamos el comando de gcm para ejecutarlo en onResume
	 */
	public static void executeGcmMessage(String values)
	{
		// Only the latest payload is kept; a second call before the next resume overwrites the
		// first.
		MainActivity.gcmValues = values ;
	}
	
	private ApplicationManager getApp()
	{
		ApplicationManager app = null;
		try{
			app = ApplicationManager.getInstance();
		}
		catch(Exception e){
			app = null;
		}
		return app;
	}
	
	public void rmDispatchAds(String adName)
	{
		// A null adName does nothing; otherwise the microsite must exist and not block banners.
		if(adName != null)
		{
			DataManager dm = this.getApp().getDataManager();
			MicroSite ms = dm.getMicroSite(false);
			
			if(ms != null && !ms.isBannerBlocked())
			{
				this.rmUnloadAds();
				
				// Matching ignores case, so "Interstitial" shows an interstitial; every other name
				// goes to rmShowBanner, which only logs.
				if(adName.equalsIgnoreCase("interstitial")){
					this.rmShowIntersticial(adName);
				}else{
					this.rmShowBanner(adName);
				}
			}
		}
	}
	
	public void rmShowBanner(String adName)
	{
		BKMLog.logD("RealMedia Banners implementation pending");
	}
	
	private BKMRMView mInterstitial = null;
	
	public void rmShowIntersticial(String adName)
	{
		
		if(mInterstitial != null)
		{
			mInterstitial.unloadAd();
			mInterstitial = null;
		}
		
		// May return null, in which case nothing is launched and the field stays null.
		mInterstitial = BKMRMView.getAdViewForType(BKMRMView.BKMRMViewType.BKMRMViewTypeInterstitial, this);
		if(mInterstitial != null)
		{
			// The delegate overrides nothing, so ad events are not acted on here.
			mInterstitial.setBKMRMListener(new BKMRMViewDelegate()
			{
			});
			
			ApplicationManager app = this.getApp();
			
			HashMap<String,Object> params = new HashMap<String, Object>();
			
			params.put("kActivityKey", this);
			params.put("kOpenExternalBrowserKey", false);
			params.put("kDomainNameKey", "ads.broadcaster.example");
			// Tablets get the androidtablet page name, phones the androidmobile one.
			params.put("kPageNameKey",app.isTabletDevice()?"androidtablet.appmotoGp":"androidmobile.appmotoGp");
			params.put("kAdPositionKey", "x02");
			mInterstitial.launchAdIntoView(null, params);
		}
	}
	
	public void rmUnloadBanner()
	{
		BKMLog.logD("RealMedia Banners implementation pending");
	}
	
	public void rmUnloadIntersticial()
	{	
		if(mInterstitial != null)
		{
			mInterstitial.unloadAd();
			mInterstitial = null;
		}
	}
	
	public void rmUnloadAds()
	{
		this.rmUnloadBanner();
		this.rmUnloadIntersticial();
	}

}
