/*
 * Shows live channels in a grid and starts playback when one is tapped. _asyncLoad fetches the
 * LiveList. When it has a config, it also fetches DornaChannel records from infourl and
 * AkamaiFeeds from tokenizeurl. _drawLayout binds data.channels to DataAdapter; a tap plays the
 * channel's signal directly for the level-3 type, and otherwise plays the feed URL that the signal
 * names. DataAdapter uses the channels and feeds to choose row titles and images. The data,
 * channels and feeds fields carry results from loading to drawing, so _drawLayout needs data to be
 * non-null.
 */
package es.veldevik.motogp.mgpx8;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import es.veldevik.motogp.main.LayoutFragment;
import es.veldevik.motogp.main.UIImage;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;
import es.veldevik.motogp.managers.Constants;
import es.veldevik.motogp.managers.DataManager;
import es.veldevik.motogplib.R;

import java.util.ArrayList;
import java.util.List;

public class LiveLayoutFragment extends LayoutFragment{
    LiveList data;
    /**
     * feeds and channels stay null when data or its config is missing; the adapter and click
     * handler fall back or fail quietly in that case.
     */
    AkamaiFeeds feeds=null;
    DornaChannel[] channels=null;

    /**
     * Inicializacion del layout
     */
    @Override
    public void _init(){
        setPanelTitle("MotoGP x8");
    }

    /**
     * Obtenemos los layouts
     */
    @Override
    public int getResourceLayoutMobile() {
        return R.layout.mobile_live;
    }
    @Override
    public int getResourceLayoutTabletPortrait() {
        return R.layout.tablet_live_port;
    }
    @Override
    public int getResourceLayoutTabletLandscape() {
        return R.layout.tablet_live_land;
    }

    /**
     * Carga de los canales, de Dorna y de los feeds de Akamai
     */
    @Override
    public void _asyncLoad(){
        try{
            ApplicationManager app=ApplicationManager.getInstance();
            DataManager dm=app.getDataManager();
            data=dm.getMotoGPx8Complete();

            // Without a config, neither extra request is made, and only the channel list is
            // available.
            if(data != null && data.config!=null){
                channels=dm.getDornaData(data.config.mgpConfigInfoUrl);
                feeds=dm.getAkamaiData(data.config.mgpConfigTokenizedUrl);
            }
        }catch(ApplicationManagerNullException e){
            System.out.print(e.getMessage());
        }
    }

    /**
     * Pintado de la lista de canales
     */
    @Override
    public void _drawLayout(View view) {
        try{
            // The adapter is built on the data.channels list itself, so grid positions index that
            // list.
            final DataAdapter _menuListAdapter = new DataAdapter(ApplicationManager.getInstance().getContext(), R.id.main_frame, data.channels);
            GridView menuList = (GridView) view.findViewById(R.id.mainlist);
            menuList.setAdapter(_menuListAdapter);
            // Cuando se produce un click en el item del listView.
            menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                    try{
                        ApplicationManager app=ApplicationManager.getInstance();
                        String signal=data.channels.get(position).mgpChannelSignal;
                       
                        // A null type or channel list throws a NullPointerException, which is
                        // caught and printed below.
                        if(data.channels.get(position).mgpChannelType.equals(Constants.VIDEOLIVE_TYPE_LEVEL3)){
                            app.playLevel3Live(signal);
                        }else {
                            // The signal is used as a feed name. If feeds is null or no feed has
                            // that name, the resulting NullPointerException is caught and nothing
                            // plays.
                            app.playAkamaiLive(feeds.getData(signal).feedUrl);
                        }
                    }catch(NullPointerException e){
                        e.printStackTrace();
                    }catch(ApplicationManagerNullException e) {
                        System.out.print(e.getMessage());
                    }
                }
            });
        }catch(ApplicationManagerNullException e) {
            System.out.print(e.getMessage());
        }
    }
   
    /**
     * Tipo de fragment
     */
    @Override
    public String getFragmentType(){
        return "MotoGPx8";
    }
   
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent.
        View view = inflater.inflate(getResourceLayout(), null);
       
        return view;
    }

    /***************************************************************************/
    /*********************** List Adapter for Channels *************************/
    /***************************************************************************/

    private class DataAdapter extends ArrayAdapter<LiveChannel> {
        public ArrayList<LiveChannel> items;    
       
        public DataAdapter(Context context, int resource,List<LiveChannel> objects) {
            super(context, resource, objects);
            // Same list object as the one passed in, which is data.channels in _drawLayout.
            items = (ArrayList<LiveChannel>) objects;           
        }
           
        @Override
        public boolean isEnabled(int position) {
            return true;
        }
       
        @Override
        public View getView(int position, View v, ViewGroup parent) {               
            try{
                // If ApplicationManager throws, the method prints the message and returns null
                // instead of a row.
                ApplicationManager app=ApplicationManager.getInstance();
                final LiveChannel _data = items.get(position);
                ItemHolder _itemHolder;
                   
                if (v == null) {
                    LayoutInflater mInflater = app.getLayoutInflater();
                    // The tablet or mobile row layout is chosen only when a row is inflated;
                    // recycled rows keep the layout they were created with.
                    if(app.isTabletDevice()){
                        v = mInflater.inflate(R.layout.tablet_live_item, parent, false);
                    }else{
                        v = mInflater.inflate(R.layout.mobile_live_item, parent, false);
                    }
                   
                    _itemHolder = new ItemHolder();
                    _itemHolder.item_title = (TextView) v.findViewById(R.id.item_title);
                    _itemHolder.item_image = (UIImage) v.findViewById(R.id.item_image);                

                    //font
                    Typeface klavikaBoldBoldFont = Typeface.createFromAsset(ApplicationManager.getInstance().getContext().getAssets(), "KlavikaBoldBold1.otf");
                    _itemHolder.item_title.setTypeface(klavikaBoldBoldFont);
                    
                    v.setTag(_itemHolder);
                } else {
                    _itemHolder = (ItemHolder) v.getTag();
                }
   
                String image;
                // Only channels of the Akamai MotoGP type whose info is "auto" take their title
                // from the DornaChannel data and their image from the feeds. Every other channel
                // uses its own title and image.
                if(_data.mgpChannelType.equals(Constants.VIDEOLIVE_TYPE_AKAMAIMOTOGP)
                                && _data.mgpChannelInfo.equals("auto")){
                   
                    // Without Dorna data (no config, or a failed request) no channel matches.
                    DornaChannel c=channels==null?null:DornaChannel.getChannel(_data.mgpChannelSignal,channels);
                    // Falls back to the channel's own title when no Dorna channel matches or when
                    // its label is missing or empty.
                    if(c != null && c.akamaiDescription != null && !c.akamaiDescription.equals(""))
                        _itemHolder.item_title.setText(c.akamaiDescription);
                    else
                        _itemHolder.item_title.setText(_data.mgpChannelTitle);

                    try{
                        // Falls back to the channel's own image when feeds is null or no feed
                        // matches the signal. A matching feed with a null image gives null, with
                        // no fallback.
                        image=feeds.getData(_data.mgpChannelSignal).feedUrlImage;
                    }catch(Exception e){
                        image=_data.mgpChannelImage;
                    }
                   
                }else{
                    _itemHolder.item_title.setText(_data.mgpChannelTitle);
                    image=_data.mgpChannelImage;
                }
               
                try{
                	// Asks for a 120 by 120 image; any failure is ignored and the row is still
                	// returned.
                	_itemHolder.item_image.setAsyncImage(app.getContext(),image,120,120);
                }catch(Exception e){
                }

                return v;
            }catch(ApplicationManagerNullException e){
                System.out.print(e.getMessage());
                return null;
            }
        }
    }
   
    /**
     * Per-row cache of the views looked up once at inflate time.
     */
    class ItemHolder {
        TextView item_title;
        UIImage item_image;
        UIImage item_flag;
    }
   
   
}
