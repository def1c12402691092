/*
 * Shows the detail of one video by reusing the news detail fragment. _asyncLoad fetches the item
 * from the data manager with the fragment's datas key and stores it in the inherited content
 * field. The feed getters set up the secondary feed as a content search limited to the video
 * content type.
 */
package es.veldevik.motogp.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bikocore.bkmlog.BKMLog;

import es.veldevik.motogp.main.SecondaryFeed;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;
import es.veldevik.motogp.managers.DataManager;
import es.veldevik.motogp.managers.DataManagerContent;
import es.veldevik.motogplib.R;

public class ContentVIDDetailLayoutFragment extends ContentNWSDetailLayoutFragment {

	public void _init() {
		setPanelTitle("V\u00eddeos");
	}
	
	public void _asyncLoad() {
		try {
			DataManager dm = ApplicationManager.getInstance().getDataManager();
			content = (ContentVID)dm.getContent(datas);
			// A missing video is only logged, and content stays null.
			if (content==null){
				BKMLog.logE("Soy un video nulo: " + datas);
			}
				
		} catch (ApplicationManagerNullException e) {
			// If the application manager is unavailable, content is left as it was.
			e.printStackTrace();
			
		}
          
	}
	
	public String getFragmentType() {
		return "Detalle-Video";
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getResourceLayout(), null);    	
    	return view;
	}	
	
	@Override
	public String getFeedTitle() {
		return getString(R.string.feed_last_videos);
	}
	
	@Override
	public int getFeedType() {
		return SecondaryFeed.FEED_TYPE_CONTENT_SEARCH;
	}
	
	@Override
	public Bundle getFeedQueryParams() {		
		// Starts from the search params built with no additional data, then limits the content
		// types to video.
		Bundle queryParams = DataManagerContent.getSearchParamsFromAdditionalData(null);
		queryParams.putString(DataManagerContent.SEARCH_PARAM_CONTENT_TYPES, Content.CONTENT_TYPE_VID);
		return queryParams;
	}
}
