// Stand-in for Adobe's ADMS measurement library: sends nothing; it records what it is asked to track, for tests to read.
package com.adobe.adms.measurement;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ADMS_Measurement {

	private static ADMS_Measurement sInstance = null;

	private final Map<Integer,String> mProps = new HashMap<Integer, String>();
	private final Map<Integer,String> mEvars = new HashMap<Integer, String>();
	private final List<String> mTracked = new ArrayList<String>();

	private ADMS_Measurement() {
	}

	public static synchronized ADMS_Measurement sharedInstance(Context context) {
		if (sInstance == null)
			sInstance = new ADMS_Measurement();
		return sInstance;
	}

	public static ADMS_Measurement sharedInstance() {
		return sharedInstance(null);
	}

	/** The stand-in reports to no server. */
	public synchronized void configureMeasurement(String reportSuiteId, String trackingServer) {
	}

	public synchronized void startActivity(Context context) {
		mTracked.add("startActivity");
	}

	public synchronized void stopActivity() {
		mTracked.add("stopActivity");
	}

	public synchronized void setProp(int id, String value) {
		mProps.put(id, value);
	}

	public synchronized void setEvar(int id, String value) {
		mEvars.put(id, value);
	}

	/** Records "events=<events>" with the props and eVars set at that moment. */
	public synchronized void trackEvents(String events) {
		mTracked.add("events=" + events + " props=" + mProps + " eVars=" + mEvars);
	}

	/** Records "appState=<state>", a screen that was shown. */
	public synchronized void trackAppState(String state) {
		mTracked.add("appState=" + state);
	}

	/** What was tracked, in order: "startActivity", "stopActivity", "events=..." and "appState=..." entries. */
	public synchronized List<String> getTracked() {
		return new ArrayList<String>(mTracked);
	}
}
