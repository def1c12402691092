/*
 * Shows the list of race events. _asyncLoad asks the DataManager for the events and stores them in
 * the data field, and _drawLayout then binds data.items to the list view through
 * EventsListAdapter. Tapping a row navigates to the event detail layout, passing that event's
 * raceId. Manager failures are printed and swallowed, so data keeps its previous value.
 */
package es.veldevik.motogp.event;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import es.veldevik.motogp.main.LayoutFragment;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;
import es.veldevik.motogp.managers.Constants;
import es.veldevik.motogp.managers.DataManager;
import es.veldevik.motogplib.R;

public class EventsLayoutFragment extends LayoutFragment
{
    /**
     * Shared by _asyncLoad, _drawLayout and the row click listener; stays null until a load
     * succeeds.
     */
    Events data = null;
 
  @Override
    public void _asyncLoad()
    {
    	try
  		{
    		DataManager dm = ApplicationManager.getInstance().getDataManager();
    		data = dm.getEvents();   		
    	} catch (ApplicationManagerNullException exception) 
  		{
  			System.out.print(exception.getMessage());
  		}	    
    }

  @Override
    public void _drawLayout(View view)
    {
    	try 
        {
    		//Creo lista con sus eventos
			EventsListAdapter _menuListAdapter = new EventsListAdapter(ApplicationManager.getInstance().getContext(), R.id.main_frame, data.items);
			ListView menuList = (ListView) view.findViewById(R.id.list);
			menuList.setAdapter(_menuListAdapter);
			menuList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3)
				{
					try
					{
						ApplicationManager app = ApplicationManager.getInstance();
						// Position indexes data.items, the same list the adapter draws, so the
						// tapped row and the passed raceId match.
						app.navigate(Constants.LAYOUT_ID_EVENT_DETAIL, data.items.get(position).raceId, false);
						
					} catch (ApplicationManagerNullException exception) 
		    		{
		    			System.out.print(exception.getMessage());
		    		}		
				}
			});

        }catch (ApplicationManagerNullException exception) 
		{
			System.out.print(exception.getMessage());
		}    	
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
    	 // With a null root, layout attributes on the inflated root that need a parent are not
    	 // applied against container.
    	 View view = inflater.inflate(R.layout.mobile_events, null);

         return view;
    }

	@Override
	public void _init() 
	{
		setPanelTitle("Grandes premios");		
	}

	@Override
	public String getFragmentType()
    {
		return "Grandes-Premios";
	}    
}
