// Stand-in for Google's GCM client library base service: dispatches the GCM intents to the subclass's callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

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
	 * onUnregistered ("unregistered", with no id: none is kept), else to onError ("error").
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
			String registrationId = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			String error = intent.getStringExtra("error");

			if (registrationId != null) {
				onRegistered(this, registrationId);
			}
			else if (unregistered != null) {
				onUnregistered(this, null);
			}
			else if (error != null) {
				onError(this, error);
			}
		}
	}
}
