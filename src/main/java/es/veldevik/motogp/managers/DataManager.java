/*
 * Fetches the app's JSON web-service data and turns it into model objects with Gson. Most fetch
 * methods build a signature list from their own arguments plus the configured app id and secret
 * key. getUrl hashes that list into a signature query parameter and resolves the path against the
 * configured base URL. The URL then goes either to launchUrl, which always hits the network, or to
 * launchUrlWithCache, which first checks a content cache keyed by the SHA-1 of the full URL. The
 * only state kept between calls is the loaded microsite, which getMenu and getContestSMS read, and
 * most failures come back as null results or an empty URL.
 */
package es.veldevik.motogp.managers;

import android.os.Bundle;

import com.bikocore.bkmcache.BKMCache;
import com.bikocore.bkmcache.BKMCacheFactory;
import com.bikocore.bkmhttp.BKMConnection;
import com.bikocore.bkmhttp.BKMRequest;
import com.bikocore.bkmhttp.BKMRequestBuilder;
import com.bikocore.bkmhttp.BKMRequestHandler;
import com.bikocore.bkmhttp.BKMResponse;
import com.bikocore.bkmlog.BKMLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import es.veldevik.app.Item;
import es.veldevik.app.MicroSite;
import es.veldevik.motogp.content.Content;
import es.veldevik.motogp.content.ContentSearch;
import es.veldevik.motogp.contest.Contests;
import es.veldevik.motogp.event.Event;
import es.veldevik.motogp.event.Events;
import es.veldevik.motogp.fullrace.FullRaces;
import es.veldevik.motogp.home.Home;
import es.veldevik.motogp.mgpx8.AkamaiFeeds;
import es.veldevik.motogp.mgpx8.DornaChannel;
import es.veldevik.motogp.mgpx8.LiveChannel;
import es.veldevik.motogp.mgpx8.LiveList;
import es.veldevik.motogp.photo.PhotoPage;
import es.veldevik.motogp.riders.Riders;
import es.veldevik.motogp.video.Level3VideoData;
import es.veldevik.motogp.video.StreamingVideoData;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class DataManager {
	
	
	/**
	 * Values for the mode argument of getRiders. Only RIDERS_WS_COMPLETE adds mode=complete to the
	 * request; RIDERS_WS_PARTIAL, or any other number, leaves the parameter out. Both are mutable
	 * statics, so changing one at runtime changes every later comparison.
	 */
	public static int RIDERS_WS_COMPLETE = 0;
	public static int RIDERS_WS_PARTIAL = 1;
	
	/**
	 * Last microsite fetched by getMicroSite. It stays null until a fetch parses, and it keeps its
	 * old value when a later forced fetch gets no response.
	 */
	private MicroSite _microSite;
	
	/**
	 * Paths relative to the configured base URL; getUrl prefixes the base and appends the query
	 * string.
	 */
	private String URL_APP = "mdswebservice/app.json";
	private String URL_HOME = "mdswebservice/motogp/home.json";
	private String URL_EVENTS = "mdswebservice/motogp/events.json";
	private String URL_EVENT_DETAIL = "mdswebservice/motogp/event.json";
	private String URL_CLASSIFICATIONS = "mdswebservice/motogp/classifications.json";
	private String URL_RACES = "mdswebservice/motogp/races.json";
	private String URL_CONTEST = "mdswebservice/contest.json";
	/**
	 * Format template: the %s receives the gallery content id through String.format before the
	 * path goes to getUrl.
	 */
	private String URL_PHOTO_GALLERY = "mdswebservice/gallery/%s.json";
	private String URL_MOTOGPX8 = "mdswebservice/motogp/live.json";
	/**
	 * Template for getVideoUrlForContent, which fills in the content id and prefixes the base URL
	 * itself, so this request carries no signature or appId.
	 */
	private String URL_VIDEO_CONTENTID = "mdsvideo/sources.json?contentId=%s";
	
	
	
	// Codificar en hexadecimal el SHA1 para la signature
	private static String convertToHex(byte[] data) {		
	    // Writes each byte as two lowercase hex digits, high nibble first, so a 20-byte SHA-1
	    // digest becomes 40 characters; for example the byte 0xA3 gives 'a' then '3'.
	    StringBuilder buf = new StringBuilder();
	    for (byte b : data) {
	        // The unsigned shift plus the mask keeps the high nibble in 0..15 even for negative
	        // bytes.
	        int halfbyte = (b >>> 4) & 0x0F;
	        int two_halfs = 0;
	        do {
	            buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
	            // The loop runs exactly twice (two_halfs 0, then 1): the first pass emits the high
	            // nibble, and the low nibble loaded here is emitted on the second pass.
	            halfbyte = b & 0x0F;
	        } while(two_halfs++ < 1);
	    }
	    return buf.toString();
	}
	
	/**
	 * Returns the lowercase hex SHA-1 of text encoded as ISO-8859-1. That charset gives one byte
	 * per char, so text.length() matches the byte count passed to update.
	 */
	public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException  {
	    MessageDigest md;
	    md = MessageDigest.getInstance("SHA-1");
	    md.update(text.getBytes("iso-8859-1"), 0, text.length());
	    byte[] sha1hash = md.digest();
	    return convertToHex(sha1hash);
	}
	
	
	//================================================================================
	// 0. Base Part
	//================================================================================
	public String getSign(List<String> keys){
		// Concatenates the keys in list order with no separator and hashes the result. So
		// ["12","ab"] and ["1","2ab"] sign the same, while reordering the keys changes the
		// signature. A null or empty list yields an empty string; null is returned only when
		// hashing throws.
		String signValue = null;
		
		String result = "";
		if (keys != null && keys.size() > 0){
			StringBuilder sb = new StringBuilder();
			for (String key : keys) {
				sb.append(key);
			}
			// Sign para la llamada
			String texto = sb.toString();
			
			try {
				result = SHA1(texto);
				
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				return signValue;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return signValue;
			}
		}
		signValue = result;
		return signValue;
	}
	
	/**
	 * Builds the absolute GET URL. It copies params so the caller's map is not modified, always
	 * adds signature, adds the configured appId when asked, and lets BKMRequestBuilder join base
	 * URL, path and query. Returns an empty string if the configuration is unavailable or the
	 * request cannot be built.
	 */
	public String getUrl(String path, HashMap<String, Object> params, List<String> signature, Boolean appId){
		String result = "";
		
		
		try {
            Configuration configuration = ApplicationManager.getInstance().getConfiguration();
            String sign = getSign(signature);
			
			HashMap<String, Object> paramsToSend;
			if (params != null){
				paramsToSend = new HashMap<String, Object>(params);
			} else {
				paramsToSend = new HashMap<String, Object>();
			}
			paramsToSend.put("signature", sign);
			
			if (appId)
				paramsToSend.put("appId", configuration.getAppId());
			
			
			BKMRequestBuilder requestBuilder = new BKMRequestBuilder();
			requestBuilder.baseUrl = configuration.getBaseUrl();
			BKMRequest request;
			try {
				request = requestBuilder.buildGetBaseRequestWithPath(path, paramsToSend);
				result = request.getUrlRequest().getURI().toURL().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
		
		
		
		return result;
	}
	
	/**
	 * Plain network fetch with no extra headers; see the two-argument overload.
	 */
	public String launchUrl(String url){
		
		String result = launchUrl(url, null);
		return result;
    }
	
	/**
	 * GETs an absolute URL through sendSYNCRequest and returns the body as text. It bypasses the
	 * content cache for both reading and writing, so every call goes to the network. Any failure,
	 * including a missing context, yields null instead of an exception.
	 */
	private String launchUrl(String url, HashMap<String, Object> headers){
		String result = null;
		try {
			BKMRequest request = new BKMRequestBuilder().buildGetBaseRequestWithPath(url, null, headers);
			
			// No guardar la respuesta en cache
			request.saveDataInCache = false;
			// Siempre obtener llamada de la red (ignorar cache)
			request.requestBehavior = BKMRequest.RequestBehavior.DontReadFromCache;
			
			BKMConnection connection = new BKMConnection(ApplicationManager.getInstance().getContext());
			BKMRequestHandler handler = new BKMRequestHandler(ApplicationManager.getInstance().getContext());
			
			BKMResponse response = connection.sendSYNCRequest(request, handler);
			result = response.responseDataInputStream().getTextContent();
		} catch (Exception e) {
			result = null;
		}
		
		return result;
	}
    
    /**
     * Stores content under the hex SHA-1 of the full URL, query and signature included, so every
     * distinct parameter set gets its own entry. A null content or URL, or a failed hash, stores
     * nothing.
     */
    private void saveContentInCache(String content, String urlAssociated){
    	if (content == null || urlAssociated == null)
			return;

		try {
            BKMCache cache = BKMCacheFactory.getContentCache(ApplicationManager.getInstance().getMainActivity());

            String itemId = null;
			try {
				itemId = DataManager.SHA1(urlAssociated);
			} catch (Exception e) {
			}
			
			if (cache != null && itemId != null)
				cache.addItemWithString(content, itemId);
			
			
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}

    }
    /**
     * Uses the same SHA-1-of-URL key as saveContentInCache, so a lookup hits only when the exact
     * same URL string was saved before. Returns null when nothing is stored or the application
     * manager is unavailable.
     */
    private String getCacheContent(String urlAssociated){
    	String content = null;
    	
    	if (urlAssociated == null)
			return content;
    	try {
            BKMCache cache = BKMCacheFactory.getContentCache(ApplicationManager.getInstance().getMainActivity());
				
			String itemId = null;
			try {
				itemId = DataManager.SHA1(urlAssociated);
			} catch (Exception e) {
			}
			content = cache.getItemStringWithId(itemId);
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
    	return content; 
    }
    
    /**
     * Same as the three-argument form without headers; the caller casts the returned Object to T.
     */
    public <T> Object launchUrlWithCache(String url, Class<T> classOfT){
    	
    	return launchUrlWithCache(url, null, classOfT);
    }
	
	/**
	 * Cache-first fetch: a cached body is parsed without touching the network, and otherwise the
	 * URL is fetched and parsed. A fresh body is saved only when it parsed to a non-null object,
	 * so empty answers and unparsable bodies are fetched again on the next call instead of being
	 * served from cache.
	 */
	public <T> Object launchUrlWithCache(String url, HashMap<String, Object> headers, Class<T> classOfT){
    	
		String json = getCacheContent(url);
		boolean cached = false;
		if (json != null){
			cached = true;
			BKMLog.logD("CachedUrl: Loading from Cache ["+classOfT.getName()+"] "+ url);
		} else {
			json = launchUrl(url, headers);
			BKMLog.logD("CachedUrl: Loading New Content ["+classOfT.getName()+"] "+ url);
		}
    	
		
		
		Object parsed = null;
		Gson gson = new Gson();
		try{
			// Gson returns null for a null body, so a failed fetch gives a null result. Parse
			// exceptions are swallowed with the same outcome.
			parsed = gson.fromJson(json, classOfT);
		} catch (Exception e) {
			// Error en el parsing!!
		}
		
		if (!cached && parsed != null) {
			saveContentInCache(json, url);
		}
		return parsed;
		
    }
	
	
	
	//================================================================================
	// 1. Microsite
	//================================================================================
	
	public MicroSite getMicroSite(Boolean force){
		// Returns the stored microsite unless none is stored or force is true. A forced fetch that
		// gets no response returns null but keeps the previously stored value. The signature is
		// appId then secret key, in that order.
		MicroSite result = null;
		if (_microSite == null || force){
			try {
                Configuration configuration = ApplicationManager.getInstance().getConfiguration();
                // Sign para la llamada
				List<String> signature = Arrays.asList(
						configuration.getAppId(),
						configuration.getSecretKey());
				
				String url = getUrl(URL_APP, null, signature, true);
				BKMLog.logD("MICROSITE - " + url);
				
				String response = launchUrl(url);
				if (response != null){
					Gson gson = new Gson();
					result = gson.fromJson(response, MicroSite.class);
					_microSite = result;
				}
				
			} catch (Exception e) {
				BKMLog.logE(e.getMessage());
				result = null;
			}
		} else {
			result = _microSite;
		}

		return result;
	}

	
	/**
	 * Never fetches: returns null until getMicroSite has stored a microsite.
	 */
	public Item getMenu(){
		
		return (_microSite == null)? null : _microSite.menu;
	}
	
	
	//================================================================================
	// 2. Content List (By Tag)
	//================================================================================
	
	public ContentSearch searchContents(Bundle params){
		// These content methods delegate to DataManagerContent's static methods and use no state
		// of this instance.
		return DataManagerContent.searchLastContents(params);
	}

	// Content Manager
	
	public Content getContent(String contentId){
		return DataManagerContent.getContent(contentId);
	}

	public Content getContent(String contentId, boolean cleanCache){
		return DataManagerContent.getContent(contentId, cleanCache);
	}
	
	

	
	//================================================================================
	// 3. Nivel 1
	//================================================================================
	
	public Home getHome(){
		// Home is cached per URL. The tablet-only mode parameter changes the URL, so phone and
		// tablet answers are stored as separate cache entries.
		Home result = null;
		
		
		try {
            Configuration configuration = ApplicationManager.getInstance().getConfiguration();
			// Sign para la llamada
			List<String> signature = Arrays.asList(
					configuration.getAppId(), 
					configuration.getSecretKey());
			
			HashMap<String, Object> paramsToSend = null;
			if (ApplicationManager.getInstance().isTabletDevice()){ // Solo en caso de que sea una tablet
				paramsToSend = new HashMap<String, Object>();
				paramsToSend.put("mode", "tablet");
			}
			
			String url = getUrl(URL_HOME, paramsToSend, signature, true);
			
			BKMLog.logD("HOME - " + url);
			
			result = (Home) launchUrlWithCache(url, Home.class);
			
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}

		
		
		return result;
	}
	
	
	/**
	 * Events list, signed with appId and secret key only and served through the content cache;
	 * null on a configuration or fetch failure.
	 */
	public Events getEvents(){
		Events result = null;
		
		try {
			Configuration configuration = ApplicationManager.getInstance().getConfiguration();
			
			
			// Sign para la llamada
			List<String> signature = Arrays.asList(
					configuration.getAppId(), 
					configuration.getSecretKey());
			
			String url = getUrl(URL_EVENTS, null, signature, true);
			
			result = (Events) launchUrlWithCache(url, Events.class);
			
			return result;
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}

		
		return result;
	}
	
	/**
	 * The event id goes into the signature (first, before appId and secret key) and into the id
	 * query parameter. Each id therefore yields a different URL and its own cache entry.
	 */
	public Event getEvent(String eventId){
		Event result = null;
		
		try {
			Configuration configuration = ApplicationManager.getInstance().getConfiguration();
			
			// Sign para la llamada
			List<String> signature = Arrays.asList(
					eventId, 
					configuration.getAppId(), 
					configuration.getSecretKey());
			
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("id", eventId);
			
			String url = getUrl(URL_EVENT_DETAIL, params, signature, true);
			
			BKMLog.logD("EVENT " + eventId + " - " + url);
			
			result = (Event) launchUrlWithCache(url, Event.class);
			
			return result;
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}

		
		return result;
	}
	
	/**
	 * Standings for a type and a fixed year. The signature order is year, type, appId, secret key.
	 * With mode RIDERS_WS_COMPLETE the URL gets mode=complete, so complete and partial lists are
	 * cached separately.
	 */
	public Riders getRiders(String type, int mode){
		Riders result = null;
		String year = "2014";
		try {
			Configuration configuration = ApplicationManager.getInstance().getConfiguration();
			
			// Sign para la llamada
			List<String> signature = Arrays.asList(
					year,
					type,
					configuration.getAppId(), 
					configuration.getSecretKey());
			
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("type", type);
			params.put("year", year);
			BKMLog.logD("Riders mode: "+mode);
			if (mode == DataManager.RIDERS_WS_COMPLETE)
				params.put("mode", "complete");
			
			String url = getUrl(URL_CLASSIFICATIONS, params, signature, true);
						
			BKMLog.logD("CLASSIFICATIONS " + type+ " - " + url);
			result = (Riders) launchUrlWithCache(url, Riders.class);
			
			return result;
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}

		
		return result;
	}
	
	/**
	 * The signature is type, appId, secret key. The type is also sent as a query parameter, so
	 * each type has its own cache entry.
	 */
	public FullRaces getFullRaces(String type){
		FullRaces result = null;
		try {
			Configuration configuration = ApplicationManager.getInstance().getConfiguration();
			
			// Sign para la llamada
			List<String> signature = Arrays.asList(
					type,
					configuration.getAppId(), 
					configuration.getSecretKey());
			
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("type", type);
			
			String url = getUrl(URL_RACES, params, signature, true);
			
			BKMLog.logD("FULLRACES " + type + " - " + url);
			
			result = (FullRaces) launchUrlWithCache(url, FullRaces.class);
			
			return result;
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}

		
		return result;
	}
	
	/**
	 * Fetched straight from the network with no caching. It needs the microsite for its sectionId,
	 * so if no microsite can be loaded it returns null before any contest request.
	 */
	public Contests getContestSMS(){
		Contests result = null;
		
		try {
			Configuration configuration = ApplicationManager.getInstance().getConfiguration();

			// Sign para la llamada
			List<String> signature = Arrays.asList(
					configuration.getAppId(), 
					configuration.getSecretKey());
			
			// Uses the stored microsite, fetching it only if it was never loaded. Without it the
			// request fails with a null result.
			MicroSite microSite = getMicroSite(false);
			if (microSite == null)
				return result;
			
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("micrositeId", microSite.sectionId);
			params.put("active", "1");
			params.put("contentFields", "mdsSMSImageMobileList,title");
			
			String url = getUrl(URL_CONTEST, params, signature, true);
			BKMLog.logD("SMS: " + url);
			
			// A failed fetch gives a null body, which Gson turns into a null result.
			String response = launchUrl(url);
			Gson gson = new Gson();
			result = gson.fromJson(response, Contests.class);
			
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}

		
		return result;
	}
	
	
	/**
	 * Requires both contentId and params; otherwise it returns null without a request. The id goes
	 * into the path and the params into the query, so each page of each gallery is cached under
	 * its own URL.
	 */
	public PhotoPage getPhotoGalleryPage(String contentId, Hashtable<String, String> params){
		PhotoPage result = null;
		
		if (params != null && contentId != null){
			
			try {
				Configuration configuration = ApplicationManager.getInstance().getConfiguration();
				
				// Sign para la llamada
				List<String> signature = Arrays.asList(
						configuration.getAppId(), 
						configuration.getSecretKey());
				
				HashMap<String, Object> queryParams = new HashMap<String, Object>();
				// Copies the Hashtable into a HashMap so it matches getUrl's parameter type.
				queryParams.putAll(params);
				
				String path = String.format(URL_PHOTO_GALLERY, contentId);
				
				String url = getUrl(path, queryParams, signature, true);
				
				BKMLog.logD("Gallery Page: " + url);
				try {
					result = (PhotoPage) launchUrlWithCache(url, PhotoPage.class);
				} catch (Exception e) {
				}
				
			} catch (ApplicationManagerNullException e) {
				System.out.print(e.getMessage());
			}
			
		} 
		return result;
	}
	
	/**
	 * Live channel list, fetched without cache so each call reflects the current state.
	 */
	public LiveList getMotoGPx8(){
		LiveList result = null;
		
		try {
			Configuration configuration = ApplicationManager.getInstance().getConfiguration();
			
			// Sign para la llamada
			List<String> signature = Arrays.asList(
					configuration.getAppId(), 
					configuration.getSecretKey());
			
			String url = getUrl(URL_MOTOGPX8, null, signature, true);
			BKMLog.logD("MOTOGPx8: " + url);
			
			String response = launchUrl(url);
			Gson gson = new Gson();
			result = gson.fromJson(response, LiveList.class);
			
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}

		
		return result;
	}

	/**
	 * Fetches an absolute feed URL as given, with no signature. A failed fetch or an unparsable
	 * body returns null.
	 */
	public AkamaiFeeds getAkamaiData(String url){
		
		AkamaiFeeds result = null;
		
		BKMLog.logD("Akamai Feed: " + url);
		
		String response = launchUrl(url);
		Gson gson = new Gson();
		try{
			result = gson.fromJson(response, AkamaiFeeds.class);
		} catch (Exception e) {
		}
		
		
		return result; 
	}
	
	/**
	 * Parses the feed as a JSON array and keeps only channels whose isAkamaiActive is true. If
	 * none are active the result is an empty array, and a null body gives null. Parse exceptions
	 * are not caught here.
	 */
	public DornaChannel[] getDornaData(String url){
		
		BKMLog.logD("Dorna Feed: " + url);
		
		String response = launchUrl(url);
		Gson gson = new Gson();
		
		DornaChannel[] result = gson.fromJson(response, DornaChannel[].class);
		
		if (result != null){
			ArrayList<DornaChannel> activeList = new ArrayList<DornaChannel>();
			for (DornaChannel dornaChannel : result) {
				if (dornaChannel.isAkamaiActive())
					activeList.add(dornaChannel);
			}
			result = activeList.toArray(new DornaChannel[0]);
		}
		
		
		return result; 
	}
	
	/**
	 * Combines three feeds: the live list from getMotoGPx8, then the Dorna and Akamai feeds at
	 * URLs taken from that list's config. Channels are updated in place, and the same list object
	 * is returned.
	 */
	public LiveList getMotoGPx8Complete(){
		
		LiveList result = null;
		LiveList liveList = null;
		
		try{
			liveList = getMotoGPx8();
			// A null live list or config throws here and goes to the catch block. That block then
			// returns null because there is no list to fall back on.
			DornaChannel[] dornaChannels = getDornaData(liveList.config.mgpConfigInfoUrl);
			AkamaiFeeds akamaiData = getAkamaiData(liveList.config.mgpConfigTokenizedUrl);
			
			if (liveList != null && liveList.channels != null){
				// Actualizar los datos de la imagen, el titulo y la url del feed
				for (LiveChannel liveChannel : liveList.channels) {
					
					// The image is replaced only for Akamai-type channels whose image info is
					// "auto", and only with a non-empty image. A missing Akamai entry leaves the
					// original image.
					if (liveChannel.mgpChannelType.equals(Constants.VIDEOLIVE_TYPE_AKAMAIMOTOGP) &&
							liveChannel.mgpChannelInfo.equals("auto")){
						try{
							
							String image = akamaiData.getData(liveChannel.mgpChannelSignal).feedUrlImage;
							if (image.length() != 0){
								liveChannel.mgpChannelImage = image;
							}
						} catch (Exception e){
						}
					} 
					
					// The title is taken from the Dorna channel matching the signal, and only when
					// its description is non-empty.
					if (liveChannel.mgpChannelType.equals(Constants.VIDEOLIVE_TYPE_AKAMAIMOTOGP) &&
							liveChannel.mgpChannelTitleInfo.equals("auto")){
						DornaChannel channel = DornaChannel.getChannel(liveChannel.mgpChannelSignal, dornaChannels);
						
						if (channel != null && channel.akamaiDescription != null && channel.akamaiDescription.length() != 0)
							liveChannel.mgpChannelTitle = channel.akamaiDescription;
					} 
					
					
					// The feed URL is set for every channel regardless of type. When the Akamai
					// data is missing or has no entry for the signal, the field keeps its previous
					// value.
					try{
						String akamaiFeedUrl = akamaiData.getData(liveChannel.mgpChannelSignal).feedUrl;
						liveChannel.mgpAkamaiFeedUrl = akamaiFeedUrl;
					} catch (Exception e){
					}
					
				}
				
				result = liveList;
			}
			
		} catch (Exception e){
			
			// Any other failure, such as the Dorna request throwing or a channel with a null type,
			// falls back to a new list holding only the Level3 channels with the original config.
			// Channels processed before the failure keep their changes. A null or empty channel
			// list gives null.
			if (liveList != null && liveList.channels != null && liveList.channels.size() != 0){
				
					result = new LiveList();
					result.config = liveList.config;
					ArrayList<LiveChannel> channels = new ArrayList<LiveChannel>();
					
					for (LiveChannel liveChannel : liveList.channels) {
						
						// Guardar en el listado resultante sólo los canales de tipo Level3
						if (liveChannel.mgpChannelType != null && liveChannel.mgpChannelType.equals(Constants.VIDEOLIVE_TYPE_LEVEL3)){
							channels.add(liveChannel);
						}
					}
					
					result.channels = channels;
			}
			
		}
		
		return result;
	}
	
	
	
	
	//================================================================================
	// getVideoUrlForContent (Parsing de la respuesta de streaming/videosource)
	//================================================================================
	public String getVideoUrlForContent(String contentId){
		
		// Resolves a content id to the src of the first source. The URL is built by plain
		// concatenation rather than getUrl, so no signature or appId is added.
		String videoUrl = null;

		if (contentId == null)
			return videoUrl;
		
		try {
			Configuration configuration = ApplicationManager.getInstance().getConfiguration();
			String path = String.format(URL_VIDEO_CONTENTID, contentId);
			
			String base = configuration.getBaseUrl();
			String url = base + path;
			
			BKMLog.logD("Video Url for Content " +contentId+ " | " + url);
			
			String json = launchUrl(url);
			// Quitar el primer y el ultimo caracter de la respuesta antes de parsearla
			if(json != null && json.length() > 3){
				json = json.substring(1, json.length() -1);
			
				Gson gson = new Gson();
				StreamingVideoData streamingData = gson.fromJson(json, StreamingVideoData.class);
				// Only the first source is used, and only its "src" key; a missing key gives null.
				if (streamingData != null && streamingData.sources != null && streamingData.sources.size() > 0)
					videoUrl = streamingData.sources.get(0).get("src");
			}			
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		} catch (JsonSyntaxException e) {
			// A malformed answer or an error page gives no url.
			BKMLog.logE(e.getMessage());
		}
		
		
		return videoUrl;
	}
    
	//================================================================================
	// getLevel3ForUrl
	//================================================================================
	
	public String getLevel3ForUrl(String url){
		// Fetches a wrapped JSON answer with a fixed User-Agent header and returns its liveUrl. A
		// null URL, an empty answer or a parse failure gives null.
		String liveUrl = null;
		
		if (url == null)
			return liveUrl;
		
		String response = null;
		HashMap<String, Object> headers = new HashMap<String, Object>();
		headers.put("User-Agent", "iPhone/iPad");
		response = launchUrl(url, headers);
		
		if (response != null && response.length() > 0){
			// Strips the videoTokenizer( prefix and ); suffix, so videoTokenizer({"liveUrl":"u"});
			// becomes {"liveUrl":"u"}. replaceAll removes every occurrence, not only the outer
			// wrapper.
			response = response.replaceAll("videoTokenizer\\(", "");
			response = response.replaceAll("\\);", "");
			Gson gson = new Gson();
			try{
				Level3VideoData liveVideo = gson.fromJson(response, Level3VideoData.class);
				liveUrl = liveVideo.liveUrl;
			} catch (Exception e) {
				// An error page, or an answer left blank once unwrapped, gives no url.
			}
		}
		
		return liveUrl;
	}
}
