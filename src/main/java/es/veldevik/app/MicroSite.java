/*
 * Holds site-wide settings that Gson fills from JSON: social network values, a cache limit, an ad
 * blacklist, a root menu Item and sponsorship lists. mAppDatas carries a JSON document as a
 * string, and getAppDatas parses it on every call. isVersionBlocked and getStoreUrl read keys from
 * that document, chosen by Constants.MDS_STORE and ApplicationManager.isTabletDevice. The ad
 * checks combine Constants.AD_ENABLED with a blacklist split from yoc.
 */
package es.veldevik.app;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.Constants;

import java.util.ArrayList;
import java.util.List;

public class MicroSite {
	@SerializedName("sectionId")
	public String sectionId = "";
	
	@SerializedName("title")
	public String title = "";
	
	@SerializedName("mdsMicrositeWebserviceAdditionalDatas")
	public String mAppDatas;
	
	@SerializedName("facebook")
	public String facebook = "";
	
	@SerializedName("twitter")
	public String twitter = "";

	@SerializedName("facebookSearchPageId")
	public String facebookPageId = "";
	
	@SerializedName("facebookRefreshTime")
	public String facebookRefreshTime = "";

	@SerializedName("twitterSearchHashtags")
	public String twitterSearchHashtags = "";

	@SerializedName("twitterSendTweetHashtags")
	public String twitterSendTweetHashtags = "";
	
	/**
	 * Kept as a string and defaults to 300 when the key is missing, since the implicit constructor
	 * runs the field initializers.
	 */
	@SerializedName("maxCache")
	public String maxCache = "300";
	
	@SerializedName("nielsen")
	public String nielsen = "";
	
	@SerializedName("yoc")
	public String yoc = "";
	
	@SerializedName("mindate")
	public String minDate = "";
	
	@SerializedName("mobileNavigationDatas")
	public Item menu;
	
	@SerializedName("mobileSponsorship")
	public Sponsorship sponsorship;

	@SerializedName("moreAppsUrlAndroid")
	public String moreAppsUrlAndroid;
	
	/**
	 * Parses mAppDatas anew on each call. A null string or a parse failure gives null, and the
	 * exception is only printed.
	 */
	public JsonElement getAppDatas() {
		JsonElement appDatas = null;
		
		if(mAppDatas != null) {
			try {
				appDatas = new JsonParser().parse(mAppDatas);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		return appDatas;
	}
	
	/**
	 * Splits yoc on commas without trimming. For example, "all, banner" yields "all" and "
	 * banner", and the second entry matches none of the checks below. A null yoc gives an empty
	 * list.
	 */
	public List<String> getAdBlackList() {
		List<String> list = new ArrayList<String>();
		
		if(yoc != null) {
			String[] blackList = yoc.split(",");
			
			for(String item : blackList) {
				list.add(item);
			}
		}
		
		return list;
	}
	
	/**
	 * Blocked when ads are off in Constants or the blacklist holds all, banner or android_banner.
	 */
	public boolean isBannerBlocked() {
		List<String> list = getAdBlackList();
		
		boolean blocked = (!Constants.AD_ENABLED || 
						   list.contains("all") || 
						   list.contains("banner") || 
						   list.contains("android_banner"));
		
		return blocked;
	}
	
	/**
	 * Same rule as isBannerBlocked, with roll and android_roll in place of the banner entries.
	 */
	public boolean isRollsBlocked() {
		List<String> list = getAdBlackList();
		
		boolean blocked = (!Constants.AD_ENABLED || 
				   list.contains("all") || 
				   list.contains("roll") || 
				   list.contains("android_roll"));

		return blocked;
	}
	
	
	/**
	 * True only when the store-specific mandatory version in the app data is non-zero and higher
	 * than the installed versionCode. A null context or missing app data gives false.
	 */
	public boolean isVersionBlocked(Context context) {
		boolean mandatory = false;
		
		if(context != null) {
			JsonElement appDatas = getAppDatas();

			if(appDatas != null) {
				ApplicationManager aplicationManager = null;
				
				try {
					aplicationManager = ApplicationManager.getInstance();
				} catch(Exception e) {
					e.printStackTrace();
				}

				String key = null;
				
				// The key depends on the store and the device kind. For any other store it stays
				// null, the lookup below fails inside its try, and no version is enforced.
				if(Constants.MDS_STORE == Constants.Stores.STORE_GOOGLE_PLAY) {
					if (aplicationManager.isTabletDevice()) {
						key = "mandatoryversion_tablet_play";
					} else {
						key = "mandatoryversion_mobile_play";
					}
				} else if(Constants.MDS_STORE == Constants.Stores.STORE_AMAZON) {
					if (aplicationManager.isTabletDevice()) {
						key = "mandatoryversion_tablet_amazon";
					} else {
						key = "mandatoryversion_mobile_amazon";
					}
				}
				
				String mandatoryVersion = null;
				
				try {
					mandatoryVersion = appDatas.getAsJsonObject().get(key).getAsString();
				} catch(Exception e) {
					e.printStackTrace();
				}
				
				int mandatoryVersionInt = 0;
				
				if(mandatoryVersion != null && mandatoryVersion.length() != 0) {
					mandatoryVersionInt = Integer.parseInt(mandatoryVersion);
				}
				
			    PackageManager packageManager = context.getPackageManager();
			    int currentVersionCode = 0;
			    
			    String packageName = context.getApplicationInfo().packageName ;
			    
			    try {
			            currentVersionCode = packageManager.getPackageInfo(packageName, 0).versionCode;
			    } catch (PackageManager.NameNotFoundException e) {
			        e.printStackTrace();
			    }
			    
			    // Example: a mandatory version of 42 against an installed versionCode of 40
			    // blocks, while an absent, empty or zero value never does. If the package lookup
			    // fails, currentVersionCode stays 0, so any positive mandatory version blocks.
			    if(mandatoryVersionInt != 0 && mandatoryVersionInt > currentVersionCode) {
			    	mandatory = true;
			    }
			}
		}
		
		return mandatory;
	}

	/**
	 * Uses the same store and device key scheme as isVersionBlocked, with mandatoryurl_ keys.
	 * Returns null when app data is missing, the store matches neither branch or the key is
	 * absent.
	 */
	public String getStoreUrl() {
		String url = null;
		
		JsonElement appDatas = getAppDatas();

		if(appDatas != null) {
			ApplicationManager aplicationManager = null;
			
			try {
				aplicationManager = ApplicationManager.getInstance();
			} catch(Exception e) {
				e.printStackTrace();
			}

			String key = null;
			
			if(Constants.MDS_STORE == Constants.Stores.STORE_GOOGLE_PLAY) {
				if (aplicationManager.isTabletDevice()) {
					key = "mandatoryurl_tablet_play";
				} else {
					key = "mandatoryurl_mobile_play";
				}
			} else if(Constants.MDS_STORE == Constants.Stores.STORE_AMAZON) {
				if (aplicationManager.isTabletDevice()) {
					key = "mandatoryurl_tablet_amazon";
				} else {
					key = "mandatoryurl_mobile_amazon";
				}
			}
			
			String mandatoryUrl = null;
			
			try {
				mandatoryUrl = appDatas.getAsJsonObject().get(key).getAsString();
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			url = mandatoryUrl;
		}
	
		return url;
	}
}
