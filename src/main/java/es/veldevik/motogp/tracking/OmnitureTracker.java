/*
 * Wraps the Adobe measurement library's shared instance behind a lazily created singleton.
 * configureStart is the only method that passes an activity and configures the report suite and
 * tracking server. It then starts the activity session and sends a "Start" event. The other
 * methods fetch the shared measurement instance without arguments, so they reuse whatever
 * configureStart set up.
 */
package es.veldevik.motogp.tracking;

import android.app.Activity;

import com.adobe.adms.measurement.ADMS_Measurement;

public class OmnitureTracker {

	private static final String RSID_PROD = "YOUR_REPORT_SUITE_ID";
	private static final String SERVER_PROD = "metrics.example";


	private static OmnitureTracker sharedInstance = null;

	public static OmnitureTracker getSharedInstance(){
		// The instance is created on the first call and reused by every later call.
		if(sharedInstance == null){
			sharedInstance = new OmnitureTracker();
		}
		return sharedInstance;
	}


	// Tracker Initialization
	public void configureStart(Activity activity) {
		String TRACKING_RSID = null; 
		String TRACKING_SERVER = null;
		TRACKING_RSID = RSID_PROD;
		TRACKING_SERVER = SERVER_PROD;

		ADMS_Measurement measurement = ADMS_Measurement.sharedInstance(activity);
		measurement.configureMeasurement(TRACKING_RSID, TRACKING_SERVER);
		measurement.startActivity(activity);
		// Sends the "Start" event only after configuration and startActivity.
		this.trackCustomEvents("Start");
	}

	public void configureStop() {
		ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		measurement.stopActivity();
	}

	public void trackScreen(String screen) {
		ADMS_Measurement.sharedInstance().trackAppState(screen);
	}

	/**
	 * Writes each fixed value into both the prop and the eVar of the same slot, for slots 2
	 * through 7, and then tracks the given events. Because the values are set before trackEvents,
	 * they travel with that event.
	 */
	private void trackCustomEvents(String events) {
		ADMS_Measurement sharedInstance = ADMS_Measurement.sharedInstance();

		int id = 2;
		String value = "Example Media Group";
		sharedInstance.setProp(id, value);
		sharedInstance.setEvar(id, value);

		id = 3;
		value = "Example Channel";
		sharedInstance.setProp(id, value);
		sharedInstance.setEvar(id, value);

		id = 4;
		value = "ExampleChannel.example";
		sharedInstance.setProp(id, value);
		sharedInstance.setEvar(id, value);

		id = 5;
		value = "Apps Example Channel";
		sharedInstance.setProp(id, value);
		sharedInstance.setEvar(id, value);

		id = 6;
		value = "Apps";
		sharedInstance.setProp(id, value);
		sharedInstance.setEvar(id, value);

		id = 7;
		value = "App MotoGP";
		sharedInstance.setProp(id, value);
		sharedInstance.setEvar(id, value);

		sharedInstance.trackEvents(events);
	}

}
