/*
 * Lists news items for one section, with four section buttons that switch between the
 * comma-separated sections given in datas. _init builds search parameters from datas and picks the
 * first section, and _asyncLoad adds the news content type and the type 'last'. _drawLayout passes
 * those parameters to a ContentListAdapter, which loads the pages and reports progress through a
 * listener. Tapping a section button updates the section id and runs _drawLayout again, which
 * builds a fresh adapter; tapping an item navigates to it by content id.
 */
package es.veldevik.motogp.content;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bikocore.bkmlog.BKMLog;

import es.veldevik.motogp.main.LayoutFragment;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;
import es.veldevik.motogp.managers.Constants;
import es.veldevik.motogp.managers.DataManagerContent;
import es.veldevik.motogplib.R;

public class ContentNWSListLayoutFragment extends LayoutFragment {
	AbsListView mainList;
	ProgressBar loadingItems;
	ImageButton[] selectors = null;
	Bundle params;
	
	String[] sections = null;
	/**
	 * Section id sent with the search: sections[0] after _init, then whatever a section button
	 * picks.
	 */
	String sectionId = "";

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
	
	private void showListLoading() {
		getView().findViewById(R.id.loadinglayer).setVisibility(View.VISIBLE);
	}
	
	private void hideListLoading() {
		getView().findViewById(R.id.loadinglayer).setVisibility(View.GONE);
	}

	@Override
	public void _init() {
		
		
		params = DataManagerContent.getSearchParamsFromAdditionalData(datas);
		
		setPanelTitle("Noticias");
		// datas is a comma-separated section list. The first entry is the initial section, and the
		// selector buttons pick the others by index.
		sections = datas.split(",");
		sectionId = sections[0];
		
	}

	@Override
	public void _asyncLoad() {
		
		// These are added to the shared params Bundle, which every adapter built by _drawLayout
		// reads.
		params.putString("type", "last");
		params.putString("contentTypes", Content.CONTENT_TYPE_NWS);

	}

	@Override
	public void _drawLayout(View view) {
		
		try {
			final ApplicationManager app = ApplicationManager.getInstance();
			
			((TextView)view.findViewById(R.id.panel_title)).setText("Noticias");
			
			
			ContentListAdapter.OnLoadingContentListAdapter listener = new ContentListAdapter.OnLoadingContentListAdapter() {
				
				@Override
				public void startPageLoading() {
					if (getView() != null) {
						AbsListView lv = (AbsListView)getView().findViewById(R.id.mainlist);
						ListAdapter listAdapter = lv.getAdapter();
						
						// While nothing is listed yet, the full-screen loading view is used. Once
						// rows exist, only the smaller loadinglayer overlay shows, so the list
						// stays visible while further pages load.
						if ((listAdapter == null) || (listAdapter.getCount() <= 0)) {
							showLoading(true);
						}
						else {
							showListLoading();
						}
					}
				}
				
				@Override
				public void finishPageLoading() {
					try {
						AbsListView lv = (AbsListView)getView().findViewById(R.id.mainlist);
						ListAdapter listAdapter = lv.getAdapter();
						
						// The overlay is hidden only once rows exist; the full-screen loading view
						// is cleared in both cases.
						if (listAdapter.getCount() > 0) {
							hideListLoading();						
							showLoading(false);
						}
						else {
							showLoading(false);
						}
					} catch (NullPointerException e) {
						BKMLog.logE("Error loading mainList");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			
			// putString replaces the previous section id, so a redraw after a section tap searches
			// the newly chosen section.
			params.putString(DataManagerContent.SEARCH_PARAM_SECTION_ID, sectionId);
			
			ContentListAdapter menuListAdapter = new ContentListAdapter(app.getContext(), params, listener);
			
			// Row layout depends on the device. Phones use one layout, and tablets pick by
			// orientation and by whether they are ten-inch.
			if(getApp().isTabletDevice()){
				if(app.getOrientation() == Constants.ORIENTATION_PORTRAIT){
					if(app.isTenInchTablet()){
						menuListAdapter.setResourceLayoutId(R.layout.tablet_content_item_port);	
					}else{
						menuListAdapter.setResourceLayoutId(R.layout.tablet_content_item_port_seven);
					}
						
				}else{
					if(app.isTenInchTablet()){
						menuListAdapter.setResourceLayoutId(R.layout.tablet_content_item);
					}else{
						menuListAdapter.setResourceLayoutId(R.layout.tablet_content_item_seven);
					}
				}
			}else{
				menuListAdapter.setResourceLayoutId(R.layout.mobile_content_item);
			}

			// Tablets show a grid and phones a list, both under the mainlist id.
			if(getApp().isTabletDevice()){
				mainList = (GridView)view.findViewById(R.id.mainlist);
				((GridView)mainList).setAdapter(menuListAdapter);
			}else{
				mainList = (ListView)view.findViewById(R.id.mainlist);
				((ListView)mainList).setAdapter(menuListAdapter);
			}

			mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	try {
					 	Content selected = (Content)parent.getItemAtPosition(position);
					 	ApplicationManager.getInstance().navigate(selected.contentId, false);
					 } catch (ApplicationManagerNullException e) {
					 	e.printStackTrace();
					 }
	            }
	        });
		} catch (ApplicationManagerNullException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public String getFragmentType() {
		return "Listado-Noticias";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getResourceLayout(),	null);
		loadingItems = (ProgressBar)view.findViewById(R.id.loading_items);
		
		// Each button's tag is the index into sections that it selects, so the tags must parse as
		// integers.
		selectors = new ImageButton[4];
		selectors[0] = (ImageButton)view.findViewById(R.id.btn_todo);
		selectors[1] = (ImageButton)view.findViewById(R.id.btn_motogp);
		selectors[2] = (ImageButton)view.findViewById(R.id.btn_moto2);
		selectors[3] = (ImageButton)view.findViewById(R.id.btn_moto3);
		
		View.OnClickListener ocl = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int sectionIndex = Integer.valueOf(v.getTag().toString());
				for (int i=0; i<selectors.length; i++) {
					if (sectionIndex == Integer.valueOf(selectors[i].getTag().toString())) {
						selectors[i].setSelected(true);
					} else {
						selectors[i].setSelected(false);
					}
				}
				// Example: a button tagged '2' sets sectionId to sections[2], so datas needs at
				// least as many comma-separated entries as the highest tag plus one.
				sectionId = sections[sectionIndex];
				
				_drawLayout(getView());
			}
		};
		
		for (int i=0; i<selectors.length; i++) {
			selectors[i].setOnClickListener(ocl);
		}
		
		// The first button starts selected, matching the sections[0] chosen in _init.
		selectors[0].setSelected(true);
		
		return view;
	}
}
