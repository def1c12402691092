/*
 * Turns a list of Event objects into list rows showing the label in a custom font, the list image
 * and the flag. Rows are reused through a holder kept in each view's tag. On tablets the selected
 * row swaps its normal background for a selected one, and when a selection exists the separators
 * next to it lose their left margin. The first constructor uses the default item layout and
 * selects nothing; the second takes the row layout and finds the selected row by raceId.
 */
package es.veldevik.motogp.event;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.veldevik.motogp.main.UIImage;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;
import es.veldevik.motogplib.R;

import java.util.ArrayList;
import java.util.List;

public class EventsListAdapter extends ArrayAdapter<Event> 
{
	/**
	 * Same list given to super; the cast requires an ArrayList at runtime, or it throws
	 * ClassCastException.
	 */
	private ArrayList<Event> eventItems;
    private int defaultLayoutCellId;
    private String raceId;
    /**
     * -1 means no row is selected.
     */
    private int positionSelected;
	
	public EventsListAdapter(Context context, int textViewResourceId, List<Event> listItems) 
	{
        super(context, textViewResourceId, listItems);        
        // textViewResourceId only reaches super; getView inflates this layout itself.
        defaultLayoutCellId = R.layout.mobile_event_item;
        this.eventItems = (ArrayList<Event>) listItems;
        this.positionSelected = -1;
    }
	
	/**
	 * Constructor with a selected race. It marks the first event whose raceId equals
	 * raceIdSelected, ignoring case, and uses itemLayoutId for every row. With no such event
	 * positionSelected stays -1 and no row is marked.
	 */
	public EventsListAdapter(Context context, int textViewResourceId, List<Event> listItems, String raceIdSelected, int itemLayoutId) 
	{
        super(context, textViewResourceId, listItems);
        this.raceId = raceIdSelected;
        this.positionSelected = -1;
       
        for (Event event : listItems) 
        {
			// Events checked before the match need a non-null raceId, or this throws
			// NullPointerException.
			if (event.raceId.equalsIgnoreCase(raceIdSelected))
			{
				this.positionSelected = listItems.indexOf(event);
				break;
			}
		}
        
        defaultLayoutCellId = itemLayoutId;
          
        this.eventItems = (ArrayList<Event>) listItems;
        
    }
	
   public View getView(int position, View v, ViewGroup parent) 
    {  
	   try
	   {
		   ApplicationManager app = ApplicationManager.getInstance();
		   
	        Event data = eventItems.get(position);
	        EventItemHolder h;
	        
	        // Only a new row inflates and looks up its views; a recycled row gets its holder from
	        // the tag.
	        if (v == null) 
	        {
	        	
	        	//Tipo de layout
	        	int eventLayout = defaultLayoutCellId;
	        	
			    LayoutInflater mInflater = app.getLayoutInflater(); 
			    v = mInflater.inflate(eventLayout, parent, false);	
			    
			    h = new EventItemHolder();
			    h.item_title = (TextView) v.findViewById(R.id.item_title);
			    h.item_image = (UIImage) v.findViewById(R.id.item_image);
			    h.item_flag = (UIImage) v.findViewById(R.id.item_flag);
			    h.item_background = (ImageView) v.findViewById(R.id.event_image_background);
			    h.item_selected_background = (ImageView) v.findViewById(R.id.event_image_background_selected);
			    h.item_line_separator = (ImageView) v.findViewById(R.id.event_item_cell_separator);
			    // Set only when the row is created; recycled rows keep it.
			    h.item_image.displayBorder = false;
			    v.setTag(h);
			    
	        } else 
	        {
	        	h = (EventItemHolder)v.getTag();
	        }
	                 
	        // Title, font and images are set on every call, since a recycled row still shows an
	        // earlier event.
	        h.item_title.setText(data.raceLabel);
	        
	        Typeface font = Typeface.createFromAsset(ApplicationManager.getInstance().getContext().getAssets(), "KlavikaMedium-Italic.otf");
	        
	        h.item_title.setTypeface(font);
	                
	        // An error loading the list image is caught and ignored, so the row still gets its
	        // flag and background.
	        try 
			{
	            h.item_image.setAsyncImage(app.getContext(), data.raceImageList, 120, 120);                      
			} catch (Exception e) 
			{
				//Gestionar imagen no existe         
			}
	        
	        h.item_flag.setAsyncImage(app.getContext(), data.raceFlag, 120, 120);
	        	                    
	        if (app.isTabletDevice())
		    {
		    	if (positionSelected == position)
		    	{
		    		h.item_background.setVisibility(View.GONE);
		    		h.item_selected_background.setVisibility(View.VISIBLE);
		    	}else
		    	{
		    		h.item_background.setVisibility(View.VISIBLE);
		    		h.item_selected_background.setVisibility(View.GONE);
		    	}
		    					
				int leftMargin = 0;
				
				// Example with positionSelected 2: rows 2 and 3 get margin 0 and every other row
				// gets 15.
				if (positionSelected == position || positionSelected + 1 == position)
				{
					leftMargin = 0;
				}else
				{
					leftMargin = 15;
				}				  
				
				// With no selection the separator keeps the params from the layout file, even
				// though position 0 matched -1 + 1 above.
				if (positionSelected != -1)
				{
					RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					llp.setMargins(leftMargin, 0, 0, 0);
					h.item_line_separator.setLayoutParams(llp);
										
				}						
		    }
	   }catch (ApplicationManagerNullException exception) 
       {  
           System.out.print(exception.getMessage());                    
       }	  
	   
	   return v;
   }
   
   /**
    * Every row stays clickable.
    */
   @Override
   public boolean isEnabled(int position) {
    return true;
   }	
	
  class EventItemHolder 
  {	  
	private UIImage item_image;
    private UIImage item_flag;
    private TextView item_title;
    private ImageView item_background;
    private ImageView item_selected_background;
    private ImageView item_line_separator;
   
  }	
}
