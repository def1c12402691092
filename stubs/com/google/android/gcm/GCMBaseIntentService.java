// Stand-in for Google's GCM client library base service: dispatches the GCM intents to the subclass's callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public abstract class GCMBaseIntentService extends IntentService {

	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String PREFS_NAME = "com.google.android.gcm";
	private static final String PREF_REG_ID = "regId";

	/** The sender ids are not used: registration results arrive as intents. */
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	/**
	 * RECEIVE goes to onMessage. REGISTRATION goes to onRegistered ("registration_id"), else to
	 * onUnregistered ("unregistered", with the id stored at registration), else to onError ("error").
	 */
	@Override
	public void onHandleIntent(Intent intent) {
		if (intent == null)
			return;

		String action = intent.getAction();
		if (ACTION_RECEIVE.equals(action)) {
			onMessage(this, intent);
		}
		else if (ACTION_REGISTRATION.equals(action)) {
			SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			String registrationId = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			String error = intent.getStringExtra("error");

			if (registrationId != null) {
				prefs.edit().putString(PREF_REG_ID, registrationId).commit();
				onRegistered(this, registrationId);
			}
			else if (unregistered != null) {
				String oldId = prefs.getString(PREF_REG_ID, null);
				prefs.edit().remove(PREF_REG_ID).commit();
				onUnregistered(this, oldId);
			}
			else if (error != null) {
				onError(this, error);
			}
		}
	}
}
