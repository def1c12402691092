package es.veldevik.motogp.social;

import android.app.Activity;
import android.widget.RelativeLayout;

import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.ApplicationManagerNullException;

/**
 * Static access to the ApplicationManager, plus a shared container view and activity. Each static
 * field keeps the last value set.
 */
public class SocialHelper {

	private static RelativeLayout _container = null;
	private static Activity _activity = null;
	/**
	 * Method that allows us to obtain the instance of ApplicationManager
	 * @return ApplicationManager object
	 */
	public static ApplicationManager getInstance()
	{
		// Stays null if ApplicationManager.getInstance throws, so callers get null after the stack
		// trace is printed.
		ApplicationManager applicationManager = null;
		
		try 
		{
			applicationManager = ApplicationManager.getInstance();
		} 
		catch (ApplicationManagerNullException e) 
		{
			e.printStackTrace();
		}
		
		
		return applicationManager;
	}
	
	/**
	 * This method allows to set the main interface container
	 * @param container
	 */
	public static void setContainerView(RelativeLayout container)
	{
		_container = container;
		
	}
	
	/**
	 * This method allows to get the main interface container
	 * @return Container
	 */
	public static RelativeLayout getContainerView()
	{
		return _container;
	}
	
	/**
	 * Method for setting current activity 
	 * @param activity
	 */
	public static void setActivity(Activity activity)
	{
		_activity = activity;
	}
	
	
	/**
	 * Method for getting current activity 
	 * @return Activity
	 */
	public static Activity getActivity()
	{
		return _activity;
	}

}
