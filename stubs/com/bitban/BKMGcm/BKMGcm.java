// Stand-in for Bitban's BKMGcm push library: keeps the GCM registration state that the GCM service reports to it.
package com.bitban.BKMGcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class BKMGcm {

	private static BKMGcm sInstance = null;

	private String mRegistrationId = null;

	private BKMGcm() {
	}

	public static synchronized BKMGcm getInstance() {
		if (sInstance == null)
			sInstance = new BKMGcm();
		return sInstance;
	}

	/**
	 * Registers the device: the registration id, made here, reaches the app's GCM service as the
	 * registration intent that the push server would send.
	 */
	public void register(Context context) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra("registration_id", UUID.randomUUID().toString());
		context.startService(intent);
	}

	public synchronized void manuallyRegistration(String registrationId) {
		mRegistrationId = registrationId;
	}

	public synchronized void manuallyUnregistration(String registrationId) {
		mRegistrationId = null;
	}

	/** The stand-in keeps no errors. */
	public synchronized void manuallyErrorReceivedNotification(Context context, String errorId) {
	}

	public synchronized String getRegistrationId() {
		return mRegistrationId;
	}
}
