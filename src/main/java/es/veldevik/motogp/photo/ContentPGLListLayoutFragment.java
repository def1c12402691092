/*
 * Shows a grid of the latest photo galleries and opens the one tapped. _init builds search
 * parameters from the additional data, _asyncLoad narrows them to the latest gallery-type items,
 * and _drawLayout hands them to a list adapter on the grid. The adapter's loading callbacks pick a
 * small overlay when items are already shown, or the full loading state when the grid is empty.
 */
package es.veldevik.motogp.photo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bikocore.bkmlog.BKMLog;

import es.veldevik.motogp.content.Content;
import es.veldevik.motogp.content.ContentListAdapter;
import es.veldevik.motogp.main.LayoutFragment;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;
import es.veldevik.motogp.managers.Constants;
import es.veldevik.motogp.managers.DataManagerContent;
import es.veldevik.motogplib.R;

public class ContentPGLListLayoutFragment extends LayoutFragment {

	@Override
	public int getResourceLayoutMobile() {
		return R.layout.mobile_gallery_list;
	}

	@Override
	public int getResourceLayoutTabletPortrait() {
		return R.layout.tablet_gallery_list_port;
	}

	@Override
	public int getResourceLayoutTabletLandscape() {
		return R.layout.tablet_gallery_list_land;
	}

	/**
	 * Search parameters, null until _init sets them; _asyncLoad adds to them and _drawLayout
	 * passes them to the adapter.
	 */
	private Bundle params = null;

	/**
	 * Overlay used while more items load into a grid that already has some; it needs the
	 * fragment's view to exist.
	 */
	private void showListLoading(){
		this.getView().findViewById(R.id.loadinglayer).setVisibility(View.VISIBLE);
	}
	private void hideListLoading(){
		this.getView().findViewById(R.id.loadinglayer).setVisibility(View.GONE);
	}
	@Override
	public void _init() {
		params = DataManagerContent.getSearchParamsFromAdditionalData(datas);
		setPanelTitle(getString(R.string.title_gallery_list));
	}

	@Override
	public void _asyncLoad() {
		// Requires _init to have run first, since params is null until then.
		params.putString("type", "last");
		params.putString("contentTypes", Content.CONTENT_TYPE_PGL);
	}

	@Override
	public void _drawLayout(View view) {
		try {
			ApplicationManager app = ApplicationManager.getInstance();
			ContentListAdapter.OnLoadingContentListAdapter listener = new ContentListAdapter.OnLoadingContentListAdapter () {
				@Override
				public void startPageLoading() {
					// With items already showing, only the overlay appears; with none or no
					// adapter yet, the whole fragment shows its loading state.
					GridView gv = (GridView) getView().findViewById(R.id.mainlist);
					ContentPGLListAdapter listAdapter = (ContentPGLListAdapter) gv.getAdapter();
					if(listAdapter != null && listAdapter.getCount() > 0)
						showListLoading();
					else
						showLoading(true);
				}
				@Override
				public void finishPageLoading(){
					try{
						GridView gv = (GridView) getView().findViewById(R.id.mainlist);
						ContentPGLListAdapter listAdapter = (ContentPGLListAdapter) gv.getAdapter();
						// Mirrors startPageLoading; a missing view or adapter raises a null
						// pointer that is only logged.
						if(listAdapter.getCount() > 0)
							hideListLoading();
						else
							showLoading(false);
					}catch(NullPointerException e){
						BKMLog.logE("Error loading mainList");
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			};
			// The adapter takes its context from the manager singleton and shares the same params
			// bundle.
			ContentPGLListAdapter _menuListAdapter = new ContentPGLListAdapter(app.getContext(), params,listener);
			GridView menuList = (GridView) view.findViewById(R.id.mainlist);
			menuList.setAdapter(_menuListAdapter);
			menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						// Grid items are Content objects; a tap navigates by the item's contentId
						// through the manager.
						Content _item = (Content) parent.getItemAtPosition(position);
						ApplicationManager.getInstance().navigate(_item.contentId, false);
					} catch (ApplicationManagerNullException e) {
						System.out.print(e.getMessage());
					}
				}
			});
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
	}

	@Override
	public String getFragmentType() {
		return "Listado-Fotogalerias";
	}

	/**
	 * List adapter that only chooses the cell layout; loading behaviour comes from
	 * ContentListAdapter.
	 */
	public class ContentPGLListAdapter extends ContentListAdapter {
		
		
		public ContentPGLListAdapter(Context context, Bundle _params, ContentListAdapter.OnLoadingContentListAdapter listener) {
			super(context, _params, listener);
			 try {
				ApplicationManager app = ApplicationManager.getInstance();
				// Example: a seven-inch tablet in landscape uses tablet_pgl_item_seven, and a
				// phone uses mobile_pgl_item. Without the manager, the field keeps whatever value
				// it had after super.
				if (app.isTabletDevice()) {
					if (app.getOrientation() == Constants.ORIENTATION_PORTRAIT) {
						if (app.isTenInchTablet()) {
								_resourceLayoutId =  R.layout.tablet_pgl_item_port;
						} else {
							_resourceLayoutId =  R.layout.tablet_pgl_item_port_seven;
						}
					} else {
						if (app.isTenInchTablet()) {
							_resourceLayoutId =  R.layout.tablet_pgl_item;
						} else {
							_resourceLayoutId =  R.layout.tablet_pgl_item_seven;
						}
					}
				} else {
					_resourceLayoutId =  R.layout.mobile_pgl_item;
				}
			} catch (ApplicationManagerNullException e) {
				System.out.print(e.getMessage());
			}
		}
		
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout parameters are not applied to the
		// root.
		View view = inflater.inflate(this.getResourceLayout(), null);
		return view;
	}
	
}
