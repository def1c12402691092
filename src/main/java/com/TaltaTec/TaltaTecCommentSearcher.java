/*
 * Fetches the comments under the searcher's page id from the Graph API, one page at a time, and
 * reports each page to the searcher's delegate. The first call asks for the graph path of the
 * comments. Each later call follows the next-page URL of the page kept in currentSearchPage. Every
 * response is wrapped in a TaltaTecCommentPage, kept when it has no error, and passed to
 * searcherDidReceivedResults with its results, whether a next URL remains, and any error. Requests
 * run in the background, so results always arrive after getNextResults has returned.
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

public class TaltaTecCommentSearcher extends TaltaTecSearcher 
{

	@Override
	public void getNextResults() 
	{
		Session aActiveSession = Session.getActiveSession();
		
		// With no active session the method returns at once: no request is sent and the delegate
		// is never called.
		if (aActiveSession != null)
		{
			// A null page means nothing has been fetched yet, since the constructor starts it as
			// null. So the first request goes by path, for example page id "123" gives
			// "123/comments", and every later call continues from the stored page.
			if (this.currentSearchPage == null)
			{
				String aSearchGraph = this.pageId() + "/" + "comments";
			    Request.Callback callback = new Request.Callback()
			    {
			    	@Override
			    	public void onCompleted(Response response) 
			    	{
			    		TaltaTecCommentPage aResponsePage = new TaltaTecCommentPage(response.getGraphObject(), TaltaTecCommentSearcher.this.pageId());
			    		// The Graph error message is wrapped in a plain Exception, so the delegate
			    		// gets one kind of error for request failures and for the URL failures
			    		// below.
			    		Exception aException = (response.getError() != null) ? new Exception(response.getError().getErrorMessage()) : null;
			    		// Stored before the delegate runs, so a getNextResults call made from the
			    		// callback continues from this page; a failed request keeps the page before.
			    		if (aException == null) TaltaTecCommentSearcher.this.currentSearchPage = aResponsePage;

			    		if (TaltaTecCommentSearcher.this.callBack != null)
			    		{
			    			// More results are reported while the next URL is non-empty; a failed
			    			// request gives null results and its error as exception.
			    			TaltaTecCommentSearcher.this.callBack.searcherDidReceivedResults(TaltaTecCommentSearcher.this, (aException == null) ? aResponsePage.searchResults() : null, aResponsePage.urlNextSearch().length() > 0, aException);
			    		}
			    	}
			    };

			    Bundle params = new Bundle();
			    
			    Request request = new Request(aActiveSession, aSearchGraph, params, HttpMethod.GET, callback);
			    
			    // The AsyncTask sends the request off the calling thread; onCompleted runs later.
			    RequestAsyncTask task = new RequestAsyncTask(request);
			    task.execute();				}
			else
			{
		        // No graph path is given here: the target is the connection opened on the next URL
		        // below, and the callback is attached afterwards with setCallback.
		        Request request = new Request(aActiveSession, null);
				Request.Callback callback = new Request.Callback()
			    {
			    	@Override
			    	public void onCompleted(Response response) 
			    	{
			    		TaltaTecCommentPage aResponsePage = new TaltaTecCommentPage(response.getGraphObject(), TaltaTecCommentSearcher.this.pageId());
			    		Exception aException = (response.getError() != null) ? new Exception(response.getError().getErrorMessage()) : null;
			    		if (aException == null) TaltaTecCommentSearcher.this.currentSearchPage = aResponsePage;

			    		if (TaltaTecCommentSearcher.this.callBack != null)
			    		{
			    			TaltaTecCommentSearcher.this.callBack.searcherDidReceivedResults(TaltaTecCommentSearcher.this, (aException == null) ? aResponsePage.searchResults() : null, aResponsePage.urlNextSearch().length() > 0, aException);
			    		}
			    	}
			    };
			    
			    request.setCallback(callback);
			    
		        try 
		        {
		            // An empty next URL makes this throw; the error then goes to the
		            // callback.
		            URL url = new URL(this.currentSearchPage.urlNextSearch());
		            HttpURLConnection con = (HttpURLConnection) url.openConnection();
		            // The task sends the request over this opened connection to the full next-page
		            // URL, not to a graph path.
		            RequestAsyncTask task = new RequestAsyncTask(con, request);
		            task.execute();
		        } 
		        catch (MalformedURLException e1)
		        {
		            e1.printStackTrace();
		            // This failure is reported at once, before getNextResults returns, with null
		            // results and no more results.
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
	 * The page id is kept by the base class; pageId() reads it to build the path and each response
	 * page.
	 */
	public TaltaTecCommentSearcher(String pageId) 
	{
		super(pageId);
	}
}
