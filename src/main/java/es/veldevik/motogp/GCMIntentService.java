/*
 * Handles GCM callbacks. Registration, unregistration and errors are passed to the BKMGcm
 * singleton, and each incoming message becomes a system notification that opens MainActivity. When
 * a message carries a non-empty datas extra, that string goes on to MainActivity.executeGcmMessage
 * after the notification is posted.
 */
package es.veldevik.motogp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bitban.BKMGcm.BKMGcm;
import com.google.android.gcm.GCMBaseIntentService;

import es.veldevik.motogp.main.MainActivity;
import es.veldevik.motogplib.R;

public class GCMIntentService extends GCMBaseIntentService {
	
	/**
	 * Used as the extra key, not as the notification id, on the intent that tapping the
	 * notification starts.
	 */
	public static String notificationID = "1";

	@Override
	protected void onError(Context context, String errorId) {
		BKMGcm bkm = BKMGcm.getInstance();
		bkm.manuallyErrorReceivedNotification(context, errorId);
	}

	@Override
	protected void onMessage(Context ctx, Intent intent) {
		try {
			
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(ns);
	
			int icon = R.drawable.ic_launcher;
			CharSequence tickerText = ctx.getString(R.string.gcm_msg_message_incoming);
			long when = System.currentTimeMillis();
	
			Context context = ctx.getApplicationContext();
			CharSequence contentTitle = "MediasetGP";
			// An exception anywhere in this method, for example from missing extras, is swallowed
			// by the empty catch. One thrown before notify means no notification is shown.
			CharSequence contentText = intent.getExtras().getString("message");
			CharSequence data = intent.getExtras().getString("datas");
			
			Intent notificationIntent = new Intent(ctx, MainActivity.class);
			notificationIntent.putExtra(notificationID , 1);
			PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
	
			// Re-creating a channel with an existing id still leaves a single channel, so this can
			// run for every message. Its id "gcm" must match the one given to the builder.
			mNotificationManager.createNotificationChannel(new NotificationChannel("gcm", tickerText, NotificationManager.IMPORTANCE_DEFAULT));
			Notification notification = new Notification.Builder(context, "gcm").setSmallIcon(icon).setTicker(tickerText).setWhen(when)
					.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();
			// The notification is removed when tapped and alerts only once even if reposted.
			notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
	
			// The fixed id 1 makes each new message replace the previous notification instead of
			// stacking.
			mNotificationManager.notify(1, notification);
			
			
			// Notification processing
			if(data != null && data.length() > 0) {
				MainActivity.executeGcmMessage((String) data);
			}
		} catch(Exception e) {
			
		}
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		BKMGcm bkm = BKMGcm.getInstance();
		bkm.manuallyRegistration(registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		BKMGcm bkm = BKMGcm.getInstance();
		bkm.manuallyUnregistration(registrationId);
	}
}
