/*
 * Fragment that lists video contents for one section, with four selector buttons that switch
 * between sections. _init derives the search params and the comma-separated section list from
 * datas, and defaults to the first section. _asyncLoad adds the "last" type and the video content
 * type to the same params. _drawLayout writes the current section into params, builds a fresh
 * adapter with a layout chosen per device, and wires item clicks to navigation. Because params is
 * created in _init, the other two methods need _init to have run first.
 */
package es.veldevik.motogp.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bikocore.bkmlog.BKMLog;

import es.veldevik.motogp.content.Content;
import es.veldevik.motogp.content.ContentListAdapter;
import es.veldevik.motogp.main.LayoutFragment;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;
import es.veldevik.motogp.managers.Constants;
import es.veldevik.motogp.managers.DataManagerContent;
import es.veldevik.motogplib.R;

public class ContentVIDListLayoutFragment extends LayoutFragment {


	/**
	 * Shared bundle that _asyncLoad and _drawLayout both mutate. Each redraw overwrites the
	 * section id in it.
	 */
	Bundle params; 
	/**
	 * For datas "a,b,c,d", sections holds four ids and sectionId starts as "a".
	 */
	String[] sections = null;
	String sectionId = "";

	/**
	 * Filled in onCreateView. The tag on each button is an index into sections.
	 */
	ImageButton[] selectors = null;

	public ContentVIDListLayoutFragment() {
		super();
	}

	@Override
	public int getResourceLayoutMobile() {
		return R.layout.mobile_content_list;
	} 

	@Override
	public int getResourceLayoutTabletPortrait() {
		return R.layout.tablet_content_list_port;
	} 

	@Override
	public int getResourceLayoutTabletLandscape() {
		return R.layout.tablet_content_list_land;
	} 

	private void showListLoading(){
		getView().findViewById(R.id.loadinglayer).setVisibility(View.VISIBLE);
	}

	private void hideListLoading(){
		getView().findViewById(R.id.loadinglayer).setVisibility(View.GONE);
	}

	@Override
	public void _init() {
		params = DataManagerContent.getSearchParamsFromAdditionalData(datas); 
		setPanelTitle("Noticias");
		sections = datas.split(",");
		// An empty datas string still yields one element, so sections[0] exists.
		sectionId = sections[0];
	}

	@Override
	public void _asyncLoad() {
		params.putString("type", "last");
		params.putString("contentTypes", Content.CONTENT_TYPE_VID);
	}

	@Override
	public void _drawLayout(View view) {
		try {
			ApplicationManager app = ApplicationManager.getInstance();
			TextView tv = (TextView) view.findViewById(R.id.panel_title);

			tv.setText(app.getMainActivity().getString(R.string.title_video_list));
			ContentListAdapter.OnLoadingContentListAdapter listener = new ContentListAdapter.OnLoadingContentListAdapter() {

				@Override
				public void startPageLoading() {	
					// If the list already shows items, only the overlay loading layer appears. An
					// empty list uses the full loading indicator instead.
					if(getView() != null){
						AbsListView lv = (AbsListView) getView().findViewById(R.id.mainlist);
						ListAdapter listAdapter = lv.getAdapter();
						if(listAdapter != null && listAdapter.getCount()> 0){
							showListLoading();
						}else{
							showLoading(true);
						}
					}				
				}

				@Override
				public void finishPageLoading() {
					try{
						AbsListView lv = (AbsListView) getView().findViewById(R.id.mainlist);
						ListAdapter listAdapter = lv.getAdapter();

						// Both branches clear the full indicator, but the overlay is hidden only
						// when items exist.
						if (listAdapter.getCount()>0){
							hideListLoading();
							showLoading(false);

						} else {
							showLoading(false);
						}
					}catch(NullPointerException e){
						BKMLog.logE("Error loading mainList");
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}; 
			// Must be set before the adapter is built, since the adapter receives params at
			// construction.
			params.putString(DataManagerContent.SEARCH_PARAM_SECTION_ID, sectionId);
			ContentListAdapter _menuListAdapter = new ContentListAdapter(app.getContext(), params, listener);

			// Tablets pick the item layout by orientation and by whether the device is a ten-inch
			// tablet. All other devices use the mobile item layout.
			if(getApp().isTabletDevice()){
				if (app.getOrientation() == Constants.ORIENTATION_PORTRAIT) { 
					if (app.isTenInchTablet()) {
						_menuListAdapter.setResourceLayoutId(R.layout.tablet_content_item_port);
					} else {
						_menuListAdapter.setResourceLayoutId(R.layout.tablet_content_item_port_seven);
					}
				} else {
					if (app.isTenInchTablet()) {
						_menuListAdapter.setResourceLayoutId(R.layout.tablet_content_item);
					} else {
						_menuListAdapter.setResourceLayoutId(R.layout.tablet_content_item_seven);
					}
				}
			}else{
				_menuListAdapter.setResourceLayoutId(R.layout.mobile_content_item);
			}

			AbsListView menuList;
			// Tablet layouts must declare mainlist as a GridView and phone layouts as a ListView,
			// or these casts fail.
			if(getApp().isTabletDevice()){
				menuList = (GridView) view.findViewById(R.id.mainlist);
				((GridView) menuList).setAdapter(_menuListAdapter);

			}else{
				menuList = (ListView) view.findViewById(R.id.mainlist);
				((ListView) menuList).setAdapter(_menuListAdapter);
			}
			menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					try{
						// The adapter's items are Content objects, and navigation uses only their
						// contentId.
						Content _item = (Content) arg0.getItemAtPosition(position);
						ApplicationManager.getInstance().navigate(_item.contentId, false);
					} catch (ApplicationManagerNullException e) {
						System.out.print(e.getMessage());
					}
				}
			});
		}
		catch(ApplicationManagerNullException e){
			System.out.print(e.getMessage());
		}
	}

	@Override
	public String getFragmentType() {
		return "Listado-Videos";
	}

	@Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(getResourceLayout(), null);

		selectors = new ImageButton[4];
		selectors[0] = (ImageButton) view.findViewById(R.id.btn_todo);
		selectors[1] = (ImageButton) view.findViewById(R.id.btn_motogp);
		selectors[2] = (ImageButton) view.findViewById(R.id.btn_moto2);
		selectors[3] = (ImageButton) view.findViewById(R.id.btn_moto3);

		// Each selector's tag holds the index of its section in the sections list
		View.OnClickListener ocl = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For a button tagged "2", only buttons whose tag is 2 become selected, sectionId
				// becomes sections[2], and the list is rebuilt. datas therefore needs at least as
				// many entries as the largest tag plus one.
				int _sectionId  = Integer.valueOf(v.getTag().toString());

				for(int i=0;i<selectors.length;i++){
					if(_sectionId == Integer.valueOf(selectors[i].getTag().toString()))
						selectors[i].setSelected(true);
					else
						selectors[i].setSelected(false);
				}

				sectionId = sections[_sectionId];
				// Redrawing creates a new adapter for the new section, replacing the old one.
				_drawLayout(getView());
			}
		};

		for(int i=0;i<selectors.length;i++){
			selectors[i].setOnClickListener(ocl);
		}

		// Marks the default selection for the section chosen in _init.
		selectors[0].setSelected(true);

		return view; 
   }


}
