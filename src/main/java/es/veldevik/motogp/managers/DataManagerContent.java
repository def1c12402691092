/*
 * Fetches single contents and runs "latest contents" searches against a JSON web service, through
 * the DataManager and Configuration held by ApplicationManager. Each request URL is built by
 * DataManager.getUrl from a path, a query map and a signature list. That list holds a content id
 * or the word "last", followed by the app id and the secret key. Search parameters travel as a
 * Bundle whose keys match the query names, and getSearchParamsFromAdditionalData can build that
 * Bundle from a string. A fetched video content gets its main image copied into its related items.
 */
package es.veldevik.motogp.managers;

import android.os.Bundle;

import com.bikocore.bkmcache.BKMCache;
import com.bikocore.bkmcache.BKMCacheFactory;
import com.bikocore.bkmlog.BKMLog;

import es.veldevik.motogp.content.Content;
import es.veldevik.motogp.content.ContentSearch;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class DataManagerContent {

	// Parameters of search contents
	public static String SEARCH_PARAM_TYPE = "type";
	public static String SEARCH_PARAM_CONTENT_TYPES = "contentTypes";
	public static String SEARCH_PARAM_SECTION_ID = "sectionId";
	public static String SEARCH_PARAM_ITEMS = "items";
	public static String SEARCH_PARAM_PAGE = "page";
	public static String SEARCH_PARAM_INCLUDE_DESCENDANT = "includeDescendantSections";
	/**
	 * minDate is never read from the Bundle; the search methods fill it from the micro site and
	 * leave it out if that lookup fails.
	 */
	public static String SEARCH_PARAM_MINDATE = "minDate";
	
	// Search type
	public static String SEARCH_TYPE_LAST = "last";
	public static String SEARCH_TYPE_VIEWED = "viewed";
	
	/*
	 * getContent
	 * Get contentId Data
	 */
	public static Content getContent(String contentId) {
		return DataManagerContent.getContent(contentId, false);
	}
	
	/**
	 * When cleanCache is true, the cache entry whose id is the SHA1 of the request URL is removed
	 * before the cached fetch is made. Returns null for a null id and for any failure while
	 * building or fetching.
	 */
	public static Content getContent(String contentId, boolean cleanCache) {
		Content content = null;
		if (contentId == null) {
			content = null;
		} else {
			try {
				DataManager dm = ApplicationManager.getInstance().getDataManager();
				try {
					Configuration configuration = ApplicationManager.getInstance().getConfiguration();
					List<String> signature = Arrays.asList(contentId, configuration.getAppId(), configuration.getSecretKey());
					HashMap<String, Object> params = new HashMap<String, Object>();
					// The query asks the service to strip the body and summary fields and to
					// render with a fixed HTML template name.
					params.put("stripFields", "body,summary");
					params.put("htmlTemplate", "nws1001");
					String url = dm.getUrl(
							"/mdswebservice/content/" + contentId + ".json", 
							params,
							signature,
							true
							); 

					BKMLog.logD("Content: " + contentId + " - " + url);

					if (cleanCache) {
						BKMCache cache = BKMCacheFactory.getContentCache(ApplicationManager.getInstance().getMainActivity());
						try {
							// Any failure while hashing or removing the entry is ignored, and the
							// fetch still goes ahead.
							String itemId = DataManager.SHA1(url);
							cache.removeItemWithId(itemId);
						}
						catch (Exception e) {
						}
					}
					
					// The class to parse into is chosen from the content id by
					// Content.getClassNameByContentId and loaded by reflection. An unknown class
					// name ends in the catch below, which returns null.
					content = (Content)dm.launchUrlWithCache(url, Class.forName(Content.getClassNameByContentId(contentId)));
				} catch(Exception e) {
					BKMLog.logE(e.getMessage());
					return null;
				}
			} catch (ApplicationManagerNullException e) {
				// content stays null on this path; changeImageVID then returns null.
				System.out.print(e.getMessage());
			}
			content = DataManagerContent.changeImageVID(content);
		}
		return content;
	}
	
	public static ContentSearch searchViewedContents(Bundle params) {
		// Goes to the same "last" search endpoint, so viewed and last searches currently give the
		// same results.
		return searchLastContents(params);
	}
	
	private static String _getCacheIdFromBundle(Bundle params) {
		String ret = "";
		
		for (String key : params.keySet()) {
			ret += params.getString(key);
		}
		
		try {
			ret = DataManager.SHA1(ret);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			ret = "";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ret = "";
		}
		
		return ret;
	}
	
	/**
	 * Bundle.getString returns null for a missing key, so absent parameters go into the query map
	 * as null values rather than failing. Returns "" when ApplicationManager is unavailable.
	 */
	private static String _getUrlSearchLastContents(Bundle params) {
		String url = null;
		try {
			ApplicationManager app = ApplicationManager.getInstance();
			DataManager dm = app.getDataManager();
			Configuration configuration = app.getConfiguration();
			HashMap<String, Object> queryParams = new HashMap<String, Object>();
			
			try {
				queryParams.put(DataManagerContent.SEARCH_PARAM_SECTION_ID, params.getString(DataManagerContent.SEARCH_PARAM_SECTION_ID));
				queryParams.put(DataManagerContent.SEARCH_PARAM_INCLUDE_DESCENDANT, params.getString(DataManagerContent.SEARCH_PARAM_INCLUDE_DESCENDANT));
				queryParams.put(DataManagerContent.SEARCH_PARAM_ITEMS, params.getString(DataManagerContent.SEARCH_PARAM_ITEMS));
				queryParams.put(DataManagerContent.SEARCH_PARAM_PAGE, params.getString(DataManagerContent.SEARCH_PARAM_PAGE));
				queryParams.put(DataManagerContent.SEARCH_PARAM_CONTENT_TYPES, params.getString(DataManagerContent.SEARCH_PARAM_CONTENT_TYPES));
			} catch (Exception e) {
				return null;
			}
			
			try {
				queryParams.put(DataManagerContent.SEARCH_PARAM_MINDATE, ApplicationManager.getInstance().getDataManager().getMicroSite(false).minDate);
			} catch (Exception e) {}

			// The signature uses the literal "last", not a content id, because the search path has
			// no id.
			List<String> signature = Arrays.asList("last", configuration.getAppId(), configuration.getSecretKey());
			url = dm.getUrl(
					"/mdswebservice/content/search/last.json", 
					queryParams,
					signature,
					true
					);
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
			url = "";
		}
		return url;
	}
	

	private static String _searchLastContents(Bundle params) {
		String result = null;
		try {
			ApplicationManager app = ApplicationManager.getInstance();
			DataManager dm = app.getDataManager();
			Configuration configuration = app.getConfiguration();
			HashMap<String, Object> queryParams = new HashMap<String, Object>();
			
			try {
				queryParams.put(DataManagerContent.SEARCH_PARAM_SECTION_ID, params.getString(DataManagerContent.SEARCH_PARAM_SECTION_ID));
				queryParams.put(DataManagerContent.SEARCH_PARAM_INCLUDE_DESCENDANT, params.getString(DataManagerContent.SEARCH_PARAM_INCLUDE_DESCENDANT));
				queryParams.put(DataManagerContent.SEARCH_PARAM_ITEMS, params.getString(DataManagerContent.SEARCH_PARAM_ITEMS));
				queryParams.put(DataManagerContent.SEARCH_PARAM_PAGE, params.getString(DataManagerContent.SEARCH_PARAM_PAGE));
				queryParams.put(DataManagerContent.SEARCH_PARAM_CONTENT_TYPES, params.getString(DataManagerContent.SEARCH_PARAM_CONTENT_TYPES));
			} catch (Exception e) {
				return null;
			}
			
			try {
				queryParams.put(DataManagerContent.SEARCH_PARAM_MINDATE, ApplicationManager.getInstance().getDataManager().getMicroSite(false).minDate);
			} catch (Exception e) {
				
			}

			List<String> signature = Arrays.asList("last", configuration.getAppId(), configuration.getSecretKey());
			String url = dm.getUrl(
							"/mdswebservice/content/search/last.json", 
							queryParams,
							signature,
							true
						);
			BKMLog.logD("SEARCH URL: " + url);
			result = dm.launchUrl(url);
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
			result = "";
		}
		return result;
	}
	
	/*
	 * searchLastContents
	 * Search last contents
	 */
	public static ContentSearch searchLastContents(Bundle params) {
		// Returns null if ApplicationManager is unavailable. If the URL could not be built, the
		// empty or null URL is still passed to launchUrlWithCache.
		ContentSearch result = null;
		try {
			ApplicationManager app = ApplicationManager.getInstance();
			DataManager dm = app.getDataManager();
			String url = _getUrlSearchLastContents(params);
			BKMLog.logD("SEARCH URL: " + url);
			result = (ContentSearch)dm.launchUrlWithCache(url, ContentSearch.class);
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
		return result;
	}
	
	/**
	 * Defaults are page 1, 20 items and descendant sections included, with the section id taken
	 * from the micro site; parsed pairs override them. Example: "|items=10|page=2" splits on '|'
	 * into "", "items=10" and "page=2". The loop starts at 1 to skip the empty text before the
	 * first separator, which leaves items "10", page "2" and includeDescendantSections "1". If
	 * ApplicationManager is unavailable, the section id and parsing are skipped and only the three
	 * defaults are returned.
	 */
	public static Bundle getSearchParamsFromAdditionalData(String datas) {
		Bundle ret = new Bundle();
		
		try {
			ret.putString(DataManagerContent.SEARCH_PARAM_INCLUDE_DESCENDANT, "1");
			ret.putString(DataManagerContent.SEARCH_PARAM_PAGE, "1");
			ret.putString(DataManagerContent.SEARCH_PARAM_ITEMS, "20");
			
			ret.putString(DataManagerContent.SEARCH_PARAM_SECTION_ID, ApplicationManager.getInstance().getDataManager().getMicroSite(false).sectionId);
			
			if (datas != null && datas.length() > 0) {
				// The first character is the separator between parameters, taken as plain text
				char separator = datas.charAt(0);
				String[] paramList = datas.split(Pattern.quote(String.valueOf(separator)));
				
				for(int i = 1; i < paramList.length; i++) {
					// Segments without "=" are ignored. A value containing "=" keeps only the part
					// before the second "=". An empty value is kept as "".
					if (paramList[i].indexOf("=") != -1) {
						String[] info = paramList[i].split("=", -1);
						BKMLog.logD(info[0] + " ===> " + info[1]);
						ret.putString(info[0], info[1]);
					}
				}
			}
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
			
		return ret;
	}
	
	/**
	 * Returns null for a null content or a null contentId. Only for the video type,
	 * mobileRelatedItems is replaced by a one-item list. That item copies the main image's url,
	 * width and height, and takes its type from the content id.
	 */
	private static Content changeImageVID(Content result) {
		if (result == null) {
			result = null;
		} else if (result.contentId == null) {
			result = null;
		} else if (Content.getContentType(result.contentId).equalsIgnoreCase(Content.CONTENT_TYPE_VID)) {
			result.mobileRelatedItems = new ArrayList<Content.MobileImage>();
			
			Content.MobileImage mobileImage = result.new MobileImage();
			mobileImage.contentId = result.contentId;
			mobileImage.url = result.mobileImage.url;
			mobileImage.contentType = Content.getContentType(result.contentId);
			mobileImage.width = result.mobileImage.width;
			mobileImage.height = result.mobileImage.height;
			
			result.mobileRelatedItems.add(mobileImage);
		}
		
		return result;
	}
}
