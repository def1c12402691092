/*
 * Builds a titled list of content items for a secondary panel, with two behaviours picked by
 * feedType. getView dispatches to getContentView, whose item clicks refresh content in place
 * through refreshContentWithContentId, or to getHomeView, whose item clicks navigate to the tapped
 * content. Both inflate a layout through ApplicationManager, write query parameters into the
 * caller's Bundle, which is held by reference and so changed for the caller too, hand it to a
 * ContentListAdapter and set the title in the Klavika small-caps font. When the manager lookup
 * throws, they print the message and return null.
 */
package es.veldevik.motogp.main;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;

import es.veldevik.motogp.content.Content;
import es.veldevik.motogp.content.ContentListAdapter;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;
import es.veldevik.motogp.managers.Constants;
import es.veldevik.motogp.managers.DataManagerContent;
import es.veldevik.motogplib.R;

import java.util.ArrayList;
import java.util.List;

public class SecondaryFeed {
	
	/* public static vars */
	public static int FEED_TYPE_CONTENT_SEARCH = 0; /* búsqueda de contenidos con lo parámetros pasados */
	public static int FEED_TYPE_HOME_FEED = 1; /* lista de noticias que navega al contenido pulsado */
	
	/* private vars */	
	private int feedType = FEED_TYPE_CONTENT_SEARCH;
	private String feedTitle;
	/**
	 * Each getView call writes "type" and possibly a content-type filter into this same Bundle.
	 */
	private Bundle feedQueryParams;

	
	public SecondaryFeed(String _title, int _type, Bundle _queryParams)
	{
		feedTitle = _title;
		feedType = _type;
		feedQueryParams = _queryParams;
	}

	public int getFeedType() {
		return feedType;
	}

	/**
	 * Changes only which view later getView calls build; views already returned keep their
	 * behaviour.
	 */
	public void setFeedType(int feedType) {
		this.feedType = feedType;
	}
	
	public View getView() 
	{
		// Any value other than FEED_TYPE_HOME_FEED, such as 0 or 5, builds the content view.
		return feedType == FEED_TYPE_HOME_FEED ? this.getHomeView() : this.getContentView();
	}
	
	public View getContentView() 
	{
		try {
			ApplicationManager app = ApplicationManager.getInstance();
			LayoutInflater li = app.getLayoutInflater();
			RelativeLayout layout;	
			AdapterView.OnItemClickListener cl = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					try{
						// Items are cast to Content, so the adapter must supply Content objects.
						Content _item = (Content)parent.getItemAtPosition(position);
						ApplicationManager.getInstance().refreshContentWithContentId(_item.contentId);
					}catch(ApplicationManagerNullException e){
						System.out.print(e.getMessage());
					}
				}			
			};
			
			if (app.getOrientation() == Constants.ORIENTATION_LANDSCAPE){
				layout = (RelativeLayout)li.inflate(R.layout.tablet_feed_list_land,null);			
				// Forces "last", overwriting any type the caller put in the Bundle.
				feedQueryParams.putString("type", "last");
				// The news filter is a default only: a caller that already set content types keeps
				// them.
				if(feedQueryParams.getString(DataManagerContent.SEARCH_PARAM_CONTENT_TYPES) == null)
				{
					feedQueryParams.putString(DataManagerContent.SEARCH_PARAM_CONTENT_TYPES, Content.CONTENT_TYPE_NWS);
				}
				
				ContentListAdapter _listAdapter = new ContentListAdapter(app.getContext(),feedQueryParams,null);
				
				_listAdapter.setResourceLayoutId(R.layout.tablet_feed_item_port);
				
				ListView list = (ListView)layout.findViewById(R.id.list);
				list.setAdapter(_listAdapter);
				list.setOnItemClickListener(cl);
			}else{
				layout = (RelativeLayout)li.inflate(R.layout.tablet_feed_list_land,null);			
				feedQueryParams.putString("type", "last");
				if(feedQueryParams.getString(DataManagerContent.SEARCH_PARAM_CONTENT_TYPES) == null)
				{
					feedQueryParams.putString(DataManagerContent.SEARCH_PARAM_CONTENT_TYPES, Content.CONTENT_TYPE_NWS);
				}
				ContentListAdapter _listAdapter = new ContentListAdapter(app.getContext(),feedQueryParams,null);
				
				_listAdapter.setResourceLayoutId(R.layout.tablet_feed_item_port);
				
				ListView list = (ListView)layout.findViewById(R.id.list);
				list.setAdapter(_listAdapter);
				list.setOnItemClickListener(cl);
			}	

			Typeface klavikaMedItalicSCFont;
			// The font is read from assets on each call.
			klavikaMedItalicSCFont = Typeface.createFromAsset(ApplicationManager.getInstance().getContext().getAssets(), "KlavikaMed-ItalicSC.otf");
			
			TextView tv = (TextView)layout.findViewById(R.id.feedTitle);
			tv.setTypeface(klavikaMedItalicSCFont);
			tv.setText(feedTitle);
			
			return layout;
			
		} catch (ApplicationManagerNullException e) {
			// The caller gets null here and must handle it.
			System.out.print(e.getMessage());
			return null;
		}
		
	}
	
	public View getHomeView() 
	{
		try {
			ApplicationManager app = ApplicationManager.getInstance();
			LayoutInflater li = app.getLayoutInflater();
			RelativeLayout layout;	
			AdapterView.OnItemClickListener cl = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					try{
						Content _item = (Content)parent.getItemAtPosition(position);
						// Unlike the content view, a tap navigates to the item rather than
						// refreshing in place.
						ApplicationManager.getInstance().navigate(_item.contentId);
					}catch(ApplicationManagerNullException e){
						System.out.print(e.getMessage());
					}
				}			
			};
			
			
			if (app.getOrientation() == Constants.ORIENTATION_LANDSCAPE){
				layout = (RelativeLayout)li.inflate(R.layout.tablet_feed_list_land,null);			
				feedQueryParams.putString("type","last");
				// Always overwrites the content-type filter with news, even when the caller
				// supplied one.
				feedQueryParams.putString("contentTypes", Content.CONTENT_TYPE_NWS);
				
				ContentListAdapter _listAdapter = new ContentListAdapter(app.getContext(),feedQueryParams,null);
				_listAdapter.setResourceLayoutId(R.layout.tablet_feed_item_port);
						
				ListView list = (ListView)layout.findViewById(R.id.list);
				list.setAdapter(_listAdapter);
				list.setOnItemClickListener(cl);
			}else{
				// Portrait uses a HorizontalListView with the landscape item layout, while
				// landscape uses a vertical ListView with the portrait item layout.
				layout = (RelativeLayout)li.inflate(R.layout.tablet_feed_list_port,null);			
				feedQueryParams.putString("type","last");
				feedQueryParams.putString("contentTypes", Content.CONTENT_TYPE_NWS);
				ContentListAdapter _listAdapter = new ContentListAdapter(app.getContext(),feedQueryParams,null);
				  
				_listAdapter.setResourceLayoutId(R.layout.tablet_feed_item_land);

						
				HorizontalListView list = (HorizontalListView)layout.findViewById(R.id.list);
				list.setAdapter(_listAdapter);
				list.setOnItemClickListener(cl);
			}
			
			Typeface klavikaMedItalicSCFont;
			klavikaMedItalicSCFont = Typeface.createFromAsset(ApplicationManager.getInstance().getContext().getAssets(),"KlavikaMed-ItalicSC.otf");
			
			TextView tv = (TextView)layout.findViewById(R.id.feedTitle);
			tv.setTypeface(klavikaMedItalicSCFont);
			tv.setText(feedTitle);

			return layout;
			
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
			return null;
		}
		
	}
	

	public class HomeContentListAdapter extends BaseAdapter {
		
		public ArrayList<Content> contentItems;
		
		/**
		 * context and resource are ignored; objects must really be an ArrayList or the cast throws
		 * ClassCastException, and the list is kept by reference.
		 */
		public HomeContentListAdapter(Context context, int resource, List<Content> objects) {
			contentItems = (ArrayList<Content>) objects;
		}

		@Override
		public int getCount() {
			return contentItems.size();
		}

		@Override
		public Object getItem(int position) {
			return contentItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ApplicationManager app = ApplicationManager.getInstance();
				// A new row inflates tablet_feed_item_land and caches its three child views in a
				// ContentHolder tag; a recycled row reads that holder back from its tag.
				if(convertView==null){
					LayoutInflater mInflater= app.getLayoutInflater();
					View view = mInflater.inflate(R.layout.tablet_feed_item_land, null);
					
					ContentHolder holder = new ContentHolder();
					holder.item_title = (TextView) view.findViewById(R.id.item_title);
					holder.item_image = (UIImage) view.findViewById(R.id.item_image);
					holder.item_date = (TextView) view.findViewById(R.id.item_date);
					holder.item_image.setFixLayout(false);
					view.setTag(holder);
					
				}else {
					ContentHolder holder = (ContentHolder)convertView.getTag();
					
				}
				
			} catch (ApplicationManagerNullException e) {
				System.out.print(e.getMessage());
			}
			return null;
		}

		/**
		 * Caches a row's child views so each is looked up once per inflated row.
		 */
		private class ContentHolder {
			TextView item_title;
			UIImage item_image;
			TextView item_date;
		}
		
	}


}
