/*
 * Shows race videos by category, with three category buttons above a list. _asyncLoad fetches the
 * motogp list into the shared data field. _drawLayout draws it, wires the buttons, marks MotoGP if
 * no button is marked yet, and then starts a DataAsyncTask for the marked category. That task
 * fetches in the background and writes data, then on the UI thread hides the loading layer and
 * rebinds the list. Tapping an item plays its video by content id; phones use a ListView and
 * tablets a GridView, with row layouts chosen by orientation and tablet size.
 */
package es.veldevik.motogp.fullrace;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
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

public class FullRacesListLayoutFragment extends LayoutFragment
{
    /**
     * Written by _asyncLoad and by DataAsyncTask on a background thread; read by _drawLayout and
     * onPostExecute.
     */
    FullRaces data = null;
    /**
     * Indices 0, 1 and 2 hold the MotoGP, Moto2 and Moto3 buttons; their tags are compared with
     * the names MotoGp, Moto2 and Moto3.
     */
    ImageButton[] selectors = null;    
    String[] sections = null;
    String sectionId = "";
    
    enum Moto_Categories 
    {
        MotoGp, Moto2, Moto3
    };
    
    @Override
    public int getResourceLayoutMobile() 
    {
    	return R.layout.mobile_fullraces;
    }
    
    @Override
    public int getResourceLayoutTabletPortrait() 
    {
    	return R.layout.tablet_fullraces_port;
    }
    
    @Override
    public int getResourceLayoutTabletLandscape()
    {
    	return R.layout.tablet_fullraces_land; 
    }  
    
    //Ejemplo de showloading (con loadinglayer)
	private void showListLoading()
	{    				
	  // Needs the fragment view to exist, since getView() returning null throws here.
	  View loading = getView().findViewById(R.id.loadinglayer);
	  loading.setVisibility(View.VISIBLE);    	
	}
	
	private void hideListLoading()
	{	    	
		View loadinglayer = getView().findViewById(R.id.loadinglayer);	    	
		loadinglayer.setVisibility(View.GONE);			
	}	
	
	
  /**
   * Builds a fresh adapter on each call, replacing the one on the list. The view with id R.id.list
   * is a ListView on phones and a GridView on tablets, so the cast follows the device type.
   */
  private void showMotoDatas(final FullRaces _data)
    {
    	try
  		{
    		//Creo lista con sus motos
  			FullRacesListAdapter _menuListAdapter = new FullRacesListAdapter(ApplicationManager.getInstance().getContext(), R.id.main_frame, _data.items);

  			//Multitemplate para tablet
  			AbsListView menuList;
  			if(!getApp().isTabletDevice())
  			{
  			  menuList = (ListView) getView().findViewById(R.id.list);
    			((ListView)menuList).setAdapter(_menuListAdapter);
  			} else {
  			  menuList = (GridView) getView().findViewById(R.id.list);
  			  ((GridView)menuList).setAdapter(_menuListAdapter);
  			}

  			// The listener indexes _data, the list passed to this call, so a tap still matches its
  			// row after the field data is replaced.
  			menuList.setOnItemClickListener(new AdapterView.OnItemClickListener()
  			{
  				@Override
  				public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3)
  				{
  					try
  					{
  						ApplicationManager app = ApplicationManager.getInstance();
  						// Plays the video whose id is the item's contentId.
  						app.playMDSVideo(_data.items.get(position).fullRaceContentId);	
  						
      			} catch (ApplicationManagerNullException exception) 
      			{
      				System.out.print(exception.getMessage());
      			}			
  				}
  			});
  		} catch (ApplicationManagerNullException exception)
  		{
  			System.out.print(exception.getMessage());
  		}	        		
  	}
  
  class FullRaceItemHolder 
  {
    UIImage item_image;
    TextView item_title;
    TextView item_text;
  }
  
  private class FullRacesListAdapter extends ArrayAdapter<FullRace> 
  {
    public ArrayList<FullRace> ContestantItems;
    
    public FullRacesListAdapter(Context context, int textViewResourceId, List<FullRace> _ContestantItems) 
    {
        super(context, textViewResourceId, _ContestantItems);
        ContestantItems = (ArrayList<FullRace>) _ContestantItems;
    }

     /**
      * The row layout is chosen only when a view is created. Example: a tablet in portrait that is
      * not ten-inch gets tablet_fullraces_item_port_seven, while any phone gets
      * mobile_fullraces_item. A recycled view keeps the layout it was built with.
      */
     public View getView(int position, View v, ViewGroup parent) 
     {  
 	   try
 	   {
 		   ApplicationManager app = ApplicationManager.getInstance();  
 	    
 	        FullRace data = ContestantItems.get(position);
 	        FullRaceItemHolder h;
 	        
 	        if (v == null) {  
 	          
 	          LayoutInflater mInflater = app.getLayoutInflater();
 	          
 	          if(getApp().isTabletDevice())
 	          {
 	            if (app.getOrientation() == Constants.ORIENTATION_PORTRAIT)
 	            {
 	              if (app.isTenInchTablet()){
 	                v = mInflater.inflate(R.layout.tablet_fullraces_item_port, parent, false);  
 	              } else {
 	                v = mInflater.inflate(R.layout.tablet_fullraces_item_port_seven, parent, false);
 	              }
 	            }else 
 	            {
 	              if (app.isTenInchTablet()){
 	                v = mInflater.inflate(R.layout.tablet_fullraces_item, parent, false);  
 	              } else {
 	                v = mInflater.inflate(R.layout.tablet_fullraces_item_seven, parent, false);
 	              }
 	            }
 	          }else {
 	            v = mInflater.inflate(R.layout.mobile_fullraces_item, parent, false);    
 	          }
 	          h = new FullRaceItemHolder();
 	          h.item_title = (TextView) v.findViewById(R.id.item_title);
 	          h.item_image = (UIImage) v.findViewById(R.id.item_image);
 	          h.item_text=(TextView) v.findViewById(R.id.item_text);
 	          // Fonts are loaded from assets only for a new row; recycled rows keep the typefaces
 	          // set here.
 	          Typeface klavikaRegularTF = Typeface.createFromAsset(ApplicationManager.getInstance().getContext().getAssets(), "KlavikaRegular-TF.otf");
 	          Typeface klavikaBoldBold = Typeface.createFromAsset(ApplicationManager.getInstance().getContext().getAssets(), "KlavikaBoldBold1.otf");
 	          h.item_title.setTypeface(klavikaRegularTF);
 	          h.item_text.setTypeface(klavikaBoldBold);
 	          v.setTag(h);
 	                
 	        } else 
 	        {
 	        	h = (FullRaceItemHolder)v.getTag();
 	        }  
 	
 	        	// Texts are reset on every call so a recycled row shows this item.
 	        	h.item_title.setText(data.fullRaceLabel);
 	        	h.item_text.setText(data.fullRaceSummary);
 	        
 	        	// Any error setting the image, such as a missing mobileImage, is caught and
 	        	// ignored, so the row still shows its texts.
 	        	try 
 	        	{
 	        		h.item_image.setAsyncImage(app.getContext(), data.fullRaceImage.url, 120, 120);
 	                      
 	        	} catch (Exception e) 
 	        	{
 	        		//Gestionar imagen
 	        	}  	
 	        
 	   }catch (ApplicationManagerNullException exception) 
       {  
           System.out.print(exception.getMessage());                    
       }	  
	   
	   return v;
    }
     
     @Override
     public boolean isEnabled(int position) {
      return true;
     } 
    }
	   
  /**
   * Maps the enum to the lowercase category key passed to getFullRaces, the same key form
   * _asyncLoad uses for motogp.
   */
  private void stablishDatasForMotoCategory(Moto_Categories category, View view){

      String stringCategory = null;
      switch (category){
        case MotoGp:
          stringCategory = "motogp";
          break;
        case Moto2:
          stringCategory = "moto2";
          break;
        case Moto3:
          stringCategory = "moto3";
          break;
      }

     // The loading layer shown here is hidden again in onPostExecute.
     showListLoading();
      new DataAsyncTask().execute(stringCategory);
      
  }
  
  private class DataAsyncTask extends AsyncTask<String, Void, Void>{

    String category;
    
      @Override
      protected Void doInBackground(String... _category)
      {
        try
        { 
          // Only the first argument is read.
          category = _category[0];
          DataManager dm = ApplicationManager.getInstance().getDataManager();
          // Runs off the UI thread; onPostExecute reads data after this returns.
          data = dm.getFullRaces(category);       
        } catch (ApplicationManagerNullException exception) 
        {
          System.out.print(exception.getMessage());
        }       
        // Failures leave data as it was, and onPostExecute then redraws that value.
        return null;
      }
      
      @Override
      protected void onPostExecute(Void arg0) 
      {
        // A screen left or rotated meanwhile has no view to draw into; its next start loads again.
        if (getView() == null)
          return;
        hideListLoading( );         
        showMotoDatas(data);
      }
      
  }
  
  
  @Override
    public void _asyncLoad()
    {
      try
      {
        DataManager dm = ApplicationManager.getInstance().getDataManager();
        // Fixed first category; _drawLayout later reloads for whichever button is marked.
        data = dm.getFullRaces("motogp");        
      } catch (ApplicationManagerNullException exception) 
      {
        System.out.print(exception.getMessage());
      } 
    }

  @Override
    public void _drawLayout(View view)
    {
      // A screen left before its first load ended has no view to draw into.
      if (getView() == null)
        return;
      showMotoDatas(data);

    //Check para los selectores de la moto
      selectors = new ImageButton[3];
      // The buttons must stay in MotoGP, Moto2, Moto3 order, since index 0 is the default marked
      // below.
      selectors[0] = (ImageButton) view.findViewById(R.id.btn_motogp);
      selectors[1] = (ImageButton) view.findViewById(R.id.btn_moto2);
      selectors[2] = (ImageButton) view.findViewById(R.id.btn_moto3); 
      
      // Acción cuando se pulsa sobre un botón
      View.OnClickListener ocl = new View.OnClickListener() {

          // Marks only the button whose tag equals the tapped one and unmarks the rest. Example:
          // tapping the button tagged Moto2 marks selectors[1] and loads moto2. A tag outside the
          // three names leaves the category at MotoGp.
          @Override
          public void onClick(View v) { 
            // A) Cambio la apariencia de los botones
              String _sectionId = v.getTag().toString();
              Moto_Categories category = Moto_Categories.MotoGp;
              for (int i = 0; i < selectors.length; i++) {
                  if (_sectionId.equals(selectors[i].getTag().toString())) {
                      selectors[i].setSelected(true);
                      if(_sectionId.equals("MotoGp")){
                        category = Moto_Categories.MotoGp;  
                      } else if(_sectionId.equals("Moto2")){ 
                        category = Moto_Categories.Moto2 ;
                      } else if(_sectionId.equals("Moto3")){ 
                        category = Moto_Categories.Moto3;
                      }
                  } else {
                      selectors[i].setSelected(false);
                  }
              }  
              
              // B) Cargo los datos
              stablishDatasForMotoCategory(category,getView());
          }
      };
      for (int i = 0; i < selectors.length; i++) {
          selectors[i].setOnClickListener(ocl);
      }

    //Mostrar por defecto motogp marcado
    Boolean selectedPreviously = false;
    Moto_Categories category = Moto_Categories.MotoGp;
    // A button already marked, for example one kept from an earlier drawing, decides the category;
    // if several are marked, the last one in the array wins.
    for (int i = 0; i< selectors.length; i++) {

      // A) Si está marcado, entonces paso
        if(selectors[i].isSelected()){
              selectedPreviously = true;
          if(selectors[i].getTag().toString().equals("MotoGp")){
            category = Moto_Categories.MotoGp;  
          } else if(selectors[i].getTag().toString().equals("Moto2")){ 
            category = Moto_Categories.Moto2 ;
          } else if(selectors[i].getTag().toString().equals("Moto3")){ 
            category = Moto_Categories.Moto3;
          }
        }
    }

    // C) Si no se había marcado ninguno, marco MotoGP
    if(!selectedPreviously){
      // Only the button is marked here; category already defaults to MotoGp.
      selectors[0].setSelected(true);
    }

    // D) Muestro los datos correspondientes a la categoría 
    stablishDatasForMotoCategory(category,view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
    	 View view = inflater.inflate(getResourceLayout(), null);
         return view;
    }

	@Override
	public void _init() 
	{
		setPanelTitle("Carreras a la carta");
	}

	@Override
	public String getFragmentType()
  {
		return "Carreras-a-la-carta";
	}
	
}
