/*
 * Fetches the feed posts under the searcher's page id from the Graph API, one page at a time, and
 * reports each page to the delegate. The first call requests the feed graph path. Later calls open
 * the next-page URL held by the TaltaTecFeedPage in currentSearchPage. A response with no error
 * replaces the stored page, and every response is reported through searcherDidReceivedResults.
 * Without an active session nothing happens.
 */
package com.TaltaTec;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class TaltaTecFeedSearcher extends TaltaTecSearcher 
{

	@Override
	public void getNextResults() 
	{
		Session aActiveSession = Session.getActiveSession();
		
		// With no active session the call is a silent no-op, and the delegate hears nothing.
		if (aActiveSession != null)
		{
			// Null before the first successful response, so the first call asks by path, for
			// example page "123" gives "123/feed". Every later call follows the stored page.
			if (this.currentSearchPage == null)
			{
				String aSearchGraph = this.pageId() + "/" + "feed";
			    Request.Callback callback = new Request.Callback()
			    {
			    	@Override
			    	public void onCompleted(Response response) 
			    	{
			    		TaltaTecFeedPage aResponsePage = new TaltaTecFeedPage(response.getGraphObject(), TaltaTecFeedSearcher.this.pageId());
			    		// The Graph error text becomes a plain Exception, the same type that the
			    		// URL failures below report.
			    		Exception aException = (response.getError() != null) ? new Exception(response.getError().getErrorMessage()) : null;
			    		// Replaced before the delegate runs, so a follow-up call from inside the
			    		// callback continues from this page; a failed request keeps the page before.
			    		if (aException == null) TaltaTecFeedSearcher.this.currentSearchPage = aResponsePage;

			    		if (TaltaTecFeedSearcher.this.callBack != null)
			    		{
			    			// haveMoreResultsToSearch is true while the next URL is non-empty; a
			    			// failed request gives null results and its error as exception.
			    			TaltaTecFeedSearcher.this.callBack.searcherDidReceivedResults(TaltaTecFeedSearcher.this, (aException == null) ? aResponsePage.searchResults() : null, aResponsePage.urlNextSearch().length() > 0, aException);
			    		}
			    	}
			    };

			    Bundle params = new Bundle();
			    
			    Request request = new Request(aActiveSession, aSearchGraph, params, HttpMethod.GET, callback);
			    
			    // The request runs on an AsyncTask; onCompleted fires after getNextResults has
			    // already returned.
			    RequestAsyncTask task = new RequestAsyncTask(request);
			    task.execute();				}
			else
			{
		        // Built without a path because the connection opened below decides the target;
		        // setCallback attaches the handler afterwards.
		        Request request = new Request(aActiveSession, null);
				Request.Callback callback = new Request.Callback()
			    {
			    	@Override
			    	public void onCompleted(Response response) 
			    	{
			    		TaltaTecFeedPage aResponsePage = new TaltaTecFeedPage(response.getGraphObject(), TaltaTecFeedSearcher.this.pageId());
			    		Exception aException = (response.getError() != null) ? new Exception(response.getError().getErrorMessage()) : null;
			    		if (aException == null) TaltaTecFeedSearcher.this.currentSearchPage = aResponsePage;

			    		if (TaltaTecFeedSearcher.this.callBack != null)
			    		{
			    			TaltaTecFeedSearcher.this.callBack.searcherDidReceivedResults(TaltaTecFeedSearcher.this, (aException == null) ? aResponsePage.searchResults() : null, aResponsePage.urlNextSearch().length() > 0, aException);
			    		}
			    	}
			    };
			    
			    request.setCallback(callback);
			    
		        try 
		        {
		            // An empty next URL makes the URL constructor fail; the error then goes to
		            // the callback.
		            URL url = new URL(this.currentSearchPage.urlNextSearch());
		            HttpURLConnection con = (HttpURLConnection) url.openConnection();
		            // The task sends the request through this connection to the full next-page
		            // URL.
		            RequestAsyncTask task = new RequestAsyncTask(con, request);
		            task.execute();
		        } 
		        catch (MalformedURLException e1)
		        {
		            e1.printStackTrace();
		            // Reported at once on the calling thread, with null results and
		            // haveMoreResultsToSearch false.
		            if (this.callBack != null) this.callBack.searcherDidReceivedResults(this, null, false, e1);
		        }
		        catch (IOException e) 
		        {
		            e.printStackTrace();
		            if (this.callBack != null) this.callBack.searcherDidReceivedResults(this, null, false, e);
		        }
			}
		}
	}

	/**
	 * The id is stored by the base class and read back with pageId() for the path and for each
	 * response page.
	 */
	public TaltaTecFeedSearcher(String pageId) 
	{
		super(pageId);
	}
}
