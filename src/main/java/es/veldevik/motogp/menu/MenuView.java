/*
 * Builds the app's side menu and keeps its highlighted row. getView inflates the menu layout and
 * starts MenuAsyncTask, which filters the menu items off the UI thread and then attaches a
 * MenuListAdapter. It also hides the social and more-apps buttons whose microsite URLs are
 * missing, and wires each button to open its URL. The outer menuItems field is shared: the task
 * writes it, and the item click listener and selectMenuItemFromLayoutId index into it by adapter
 * position. selectMenuItemFromLayoutId reads the view field, so getView must have run first. The
 * adapter and selectMenuItemFromLayoutId share selectedLayoutId, so the highlight is applied again
 * whenever a row is bound.
 */
package es.veldevik.motogp.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bikocore.bkmlog.BKMLog;

import es.veldevik.app.Item;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;
import es.veldevik.motogp.managers.DataManager;
import es.veldevik.motogplib.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MenuView {
   
    /**
     * Filtered items, rebuilt by each MenuAsyncTask run and null until the first run. Its indices
     * match the adapter positions, because doInBackground returns this same list to onPostExecute.
     */
    ArrayList<Item> menuItems;
    /**
     * Assigned only by the adapter, to a newly inflated row at position 0.
     */
    View selectedView = null;
    /**
     * The layout id last selected; getView highlights its row whenever it binds one.
     */
    String selectedLayoutId = null;
    /**
     * Root of the inflated menu, replaced on each getView call. selectMenuItemFromLayoutId looks
     * up the ListView through it.
     */
    private View view = null;
   
    /**
     * Device suffixes that may follow a '#' in an item name; doInBackground compares them ignoring
     * case.
     */
    private static String TYPE_TABLET = "tablet";
    private static String TYPE_MOBILE = "mobile";   

    /**
     * If ApplicationManager throws before the inflate, the view field is not replaced. The caller
     * then gets the previous view, or null on the first call.
     */
    public View getView() {
        try {
            final DataManager dm = ApplicationManager.getInstance().getDataManager();
            dm.getMicroSite(false);
            final ApplicationManager app = ApplicationManager.getInstance();
            view = app.getLayoutInflater().inflate(R.layout.mobile_menu, null);

            // Rellenamos el menu mediante AsyncTask
            new MenuAsyncTask().execute(new View[] {view});
           
            boolean twitterAvailable = true;
            boolean facebookAvailable = true;

            ImageButton tw = (ImageButton) view.findViewById(R.id.btn_tw);
            // The button is hidden when the microsite is null or its twitter URL is null or empty;
            // the check at 66 applies the same rule to facebook.
            if (dm.getMicroSite(false) == null
                    || dm.getMicroSite(false).twitter == null
                    || dm.getMicroSite(false).twitter.equals("")) {
                twitterAvailable = false;
                tw.setVisibility(View.GONE);
            }

            ImageButton fb = (ImageButton) view.findViewById(R.id.btn_fb);
            if (dm.getMicroSite(false) == null
                    || dm.getMicroSite(false).facebook == null
                    || dm.getMicroSite(false).facebook.equals("")) {
                facebookAvailable = false;
                fb.setVisibility(View.GONE);
            }

            ImageView bntMoreApps = (ImageView) view.findViewById(R.id.btn_more_apps_mediaset);
            // The more-apps button uses the same null-or-empty rule, but it does not affect
            // whether the social bar is shown.
            if (dm.getMicroSite(false) == null || dm.getMicroSite(false).moreAppsUrlAndroid == null
                    || dm.getMicroSite(false).moreAppsUrlAndroid.equals("")) {
                bntMoreApps.setVisibility(View.GONE);
            }

            ListView menuList = (ListView) view.findViewById(R.id.menuList);
            menuList.setSelection(0);

            RelativeLayout ws = (RelativeLayout) view.findViewById(R.id.w_social_menu);
            // With both social buttons hidden, the bar is removed. The list's left, right and
            // bottom padding become 0 and only its top padding is kept, so the list can use the
            // freed space.
            if (!twitterAvailable && !facebookAvailable) {
                ws.setVisibility(View.GONE);
                menuList.setPadding(0, menuList.getPaddingTop(), 0, 0);                
            }
                       
            // The URL is read again from the microsite at click time rather than captured here.
            // Only ApplicationManagerNullException is caught and printed.
            fb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DataManager dm=ApplicationManager.getInstance().getDataManager();
                        ApplicationManager.getInstance().openUrl(dm.getMicroSite(false).facebook);
                    } catch (ApplicationManagerNullException e) {
                        System.out.print(e.getMessage());
                    }
                }
            });

            tw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DataManager dm=ApplicationManager.getInstance().getDataManager();
                        ApplicationManager.getInstance().openUrl(dm.getMicroSite(false).twitter);
                    }catch (ApplicationManagerNullException e) {
                        System.out.print(e.getMessage());
                    }
                }
            });
           
            bntMoreApps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DataManager dm=ApplicationManager.getInstance().getDataManager();
                        ApplicationManager.getInstance().openUrl(dm.getMicroSite(false).moreAppsUrlAndroid);
                    }catch (ApplicationManagerNullException e) {
                        System.out.print(e.getMessage());
                    }
                }
            });
        } catch (ApplicationManagerNullException e) {
            System.out.print(e.getMessage());
        }
       
        return view;
    }

    public void setSelectedItem(String layoutId) {


    }

    /**
     * Highlights the row whose item has a matching layoutId and clears the rest. The attached
     * child of adapter position i is at i less the first visible position. A failure on one row,
     * such as a row not attached (getView highlights it when it binds it) or items not yet
     * loaded, is printed and the loop goes on.
     */
    public void selectMenuItemFromLayoutId(String layoutId) {
    	
    	BKMLog.logD("HOLA NENA SOYN UN LAYOUT ID "+layoutId);
    	// Stored before any row is touched, so that rows bound later by the adapter pick up the
    	// new highlight.
    	selectedLayoutId = layoutId;
    	
    	ListView list = (ListView) view.findViewById(R.id.menuList);
    	
    	for(int i = 0; i < list.getCount(); i++)
    	{
    		try{
    			// Converts an adapter position into a child index. For example, with first visible
    			// position 3, position 5 maps to child 2. Off-screen positions give no child.
    			View item = list.getChildAt(i - list.getFirstVisiblePosition());
    			
    			if(menuItems.get(i).layoutId.equals(layoutId))
    			{
    				item.setBackgroundColor(Color.parseColor("#FF9D082E"));
    			}else
    			{
    				// 0 is a fully transparent colour, which clears any earlier highlight.
    				item.setBackgroundColor(0);
    			}
    			
    		}catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		
    	}
		
	}

	/**
	 * doInBackground runs on a worker thread and returns the filtered list; onPostExecute then
	 * runs on the UI thread and attaches the adapter and click handling.
	 */
	private class MenuAsyncTask extends AsyncTask<View, Void, ArrayList<Item>> {
        View view;

        @Override
        protected ArrayList<Item> doInBackground(View... _views) {
            // Kept so that onPostExecute can find the ListView in the same inflated menu.
            view = _views[0];
            Item data = null;
            try {
                DataManager dm = ApplicationManager.getInstance().getDataManager();
                data = dm.getMenu();
                // A null menu ends the task with null; onPostExecute then does nothing, and
                // menuItems keeps its previous value.
                if (data == null)
                    return null;
               
                ArrayList<Item> _menuItems = (ArrayList<Item>) data.navigationChilds;
                // The outer field is replaced before filtering starts, so each run begins from an
                // empty list.
                menuItems = new ArrayList<Item>();

                // Filtramos los elementos del menu que no tienen
                // activo el active, que puedan ser visibles en tablet o móvil,
                // o que no esten contemplados en el Constants
                for (int i = 0; i < _menuItems.size(); i++) {
                    // An item is kept only if its layoutId is "0" or Constants maps it to a layout
                    // class, and it is active. Its name is then split on '#'. For example,
                    // "News#mobile" becomes "News" and is kept only on non-tablet devices. A name
                    // without '#' is kept on every device, and any other suffix drops the item.
                    if (_menuItems.get(i).layoutId.equals("0")
                            || ApplicationManager.getInstance().getConstants().getLayoutClassName(_menuItems.get(i).layoutId) != null) {
                        if (_menuItems.get(i).active) {
                            String[] _datas = _menuItems.get(i).name.split("#");
                            // The item object itself is renamed to the text before the first '#'.
                            _menuItems.get(i).name = _datas[0];

                            if (_datas.length > 1) {
                                if (ApplicationManager.getFastInstance()
                                        .isTabletDevice()
                                        && _datas[1]
                                                .equalsIgnoreCase(TYPE_TABLET)) {
                                    menuItems.add(_menuItems.get(i));
                                } else if (!ApplicationManager.getFastInstance()
                                        .isTabletDevice()
                                        && _datas[1]
                                                .equalsIgnoreCase(TYPE_MOBILE)) {
                                    menuItems.add(_menuItems.get(i));
                                }
                            } else {
                                menuItems.add(_menuItems.get(i));
                            }
                        }
                    }
                }
            }catch (ApplicationManagerNullException e) {
                System.out.print(e.getMessage());
            }        

            // On ApplicationManagerNullException this returns whatever menuItems holds at that
            // point. That may be a partly filled new list, or the previous value if the failure
            // came before the list was replaced.
            return menuItems;
        }

        @Override
        protected void onPostExecute(ArrayList<Item> result) {
            // A null result leaves the list without an adapter, so the menu shows no rows.
            if (result != null) {
                try {
                    MenuListAdapter _menuListAdapter = new MenuListAdapter(
                            ApplicationManager.getInstance().getContext(),
                            R.id.main_frame, result);
                    ListView menuList = (ListView) view.findViewById(R.id.menuList);
                    menuList.setAdapter(_menuListAdapter);

                    // Cuando se produce un click en el item del listView.
                    menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                // Looks up the outer menuItems, which is the same list the adapter
                                // displays, so the position maps to the tapped item.
                                ApplicationManager.getInstance().navigate(menuItems.get(position), true);
                            }catch (ApplicationManagerNullException e) {
                                System.out.print(e.getMessage());
                            }
                        }
                    });
                }catch (ApplicationManagerNullException e) {
                    System.out.print(e.getMessage());
                }
            }
        }
    }

    /***************************************************************************/
    /*********************** List Adapter for Menu *****************************/
    /***************************************************************************/

    private class MenuListAdapter extends ArrayAdapter<Item> {
        /**
         * Set to the list given to the constructor, which ArrayAdapter also keeps as its own
         * storage. This field shadows the outer menuItems.
         */
        public ArrayList<Item> menuItems;

        public MenuListAdapter(Context context, int resource, List<Item> objects) {
            super(context, resource, objects);
            menuItems = (ArrayList<Item>) objects;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is clickable; none act as separators.
            return true;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Read before the try block, so a position outside the list fails here rather than in
            // the bind code.
            Item data = menuItems.get(position);
            try{
                MenuItemHolder _itemHolder;

                if (v == null) {
                    LayoutInflater mInflater = ApplicationManager
                            .getInstance().getLayoutInflater();
                    v = mInflater.inflate(R.layout.mobile_menu_section_item,
                            parent, false);

                    _itemHolder = new MenuItemHolder();
                    _itemHolder.item_title = (TextView) v.findViewById(R.id.mobile_menu_section_item_text);
                    // font
                    Typeface font = Typeface.createFromAsset(ApplicationManager.getInstance().getContext().getAssets(), "KlavikaRegCaps-ItalicSC.otf");
                    _itemHolder.item_title.setTypeface(font);

                    // The holder is stored on the row so that recycled rows skip the findViewById
                    // lookup.
                    v.setTag(_itemHolder);
                   
                    // Only a newly inflated row at position 0 becomes selectedView. The highlight
                    // is set again below on every bind, recycled rows included.
                    if(position == 0)
                    {
                    	v.setBackgroundColor(Color.parseColor("#9D082E"));
                    	selectedView = v;
                    }
                   
                   
                } else {
                    _itemHolder = (MenuItemHolder) v.getTag();
                }

                _itemHolder.item_title.setText(data.name);
                // The selected layout's row, or the first row before any selection.
                boolean selected = selectedLayoutId == null ? position == 0 : selectedLayoutId.equals(data.layoutId);
                // Runs on every bind, so a recycled row that showed the highlight loses it when it
                // is rebound to another item.
                v.setBackgroundColor(selected ? Color.parseColor("#9D082E") : 0);

            }catch (ApplicationManagerNullException e) {
                System.out.print(e.getMessage());
            }

            return v;
           
        }

        @Override
        public void addAll(Collection<? extends Item> collection) {
            // Only this field's reference is replaced. ArrayAdapter's own list, and therefore the
            // row count, stay as they were in the constructor.
            menuItems = (ArrayList<Item>) collection;
        }
    }


    /**
     * Caches the title TextView of one row for reuse across binds.
     */
    private class MenuItemHolder {
        TextView item_title;
    }
}
