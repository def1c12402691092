/*
 * Base activity that sets its content view from getResourceId and, on each start, runs a
 * three-step load. layoutInit runs on the UI thread, layoutAsync on a background thread, then
 * layoutDraw back on the UI thread with that result, framed by showLoading and hideLoading.
 * Subclasses override these hooks, whose defaults do nothing.
 */
package es.veldevik.motogp.main;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

public abstract class LayoutActivity extends Activity {

	public View getView() {
		return findViewById(android.R.id.content);
	}
	
	protected int getResourceId() {
		return 0;
	}
	
	protected void showLoading() {
		
	}
	
	protected void hideLoading() {
		
	}
	
	protected void layoutInit() {
		
	}
	
	protected Object layoutAsync(String _params) {
		return null;
	}

	
	protected void layoutDraw(String _params, Object _objects) {
		
	}	
	
	public void showContent(String params) {
		layoutInit();
		new LayoutAsyncTask().execute(params);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int resourceId = getResourceId(); 
		
		// With the default id of 0, no content view is set here.
		if (resourceId != 0) {
			setContentView(resourceId);
		}
	}
	
	@Override
	protected void onStart() {
		showContent(null);
		super.onStart();		
	}
	
    private class LayoutAsyncTask extends AsyncTask<String, Void, Object> {
    	
    	/**
    	 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
    	 * background step. It stays null when no parameter is passed, as when onStart calls
    	 * showContent(null).
    	 */
    	String mLayoutParams = null;
    	
        protected void onPreExecute() {
        	showLoading();
        	super.onPreExecute();
        	
        }

        @Override
		protected Object doInBackground(String... params) {
        	String _params = null;
        	
        	if (params != null && params.length > 0) {
        		_params = params[0];
        		mLayoutParams = _params;
        	}
        	
			return layoutAsync(_params);
        }
            
        @Override
        protected void onPostExecute(Object obj) {   
        	hideLoading();
        	layoutDraw(mLayoutParams, obj);
 		
            super.onPostExecute(obj);
        }
        
    }
	
}
