/*
 * Tests push handling through GCMIntentService, analytics calls to the ADMS measurement object and
 * to web views, and the RealMedia interstitial request on the home screen. NielsenWebView is a
 * Robolectric shadow applied to every WebView in this class through @Config; it records each URL
 * loaded into a static list that a test clears before counting. runGcmService drains the main
 * looper, takes the next started service intent and runs the service's onHandleIntent on it
 * directly, because Robolectric records started services without running them. Activity lifecycle
 * steps are driven through Instrumentation to pause, stop, restart and resume the main activity.
 */
package es.veldevik.motogp;

import static es.veldevik.motogp.AppTestSupport.texts;
import static es.veldevik.motogp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.bitban.BKMGcm.BKMGcm;
import com.bitban.realmedia.BKMRMView;

import es.veldevik.motogp.main.MainActivity;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.Constants;
import es.veldevik.motogp.mob.MainActivityMob;
import es.veldevik.motogplib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Push messages (GCM), analytics (Omniture, Nielsen) and the RealMedia interstitial. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushAnalyticsAdsTest.NielsenWebView.class)
public class PushAnalyticsAdsTest {

	/** Keeps the URLs that off-screen web views load: Nielsen's hits. */
	@Implements(WebView.class)
	public static class NielsenWebView extends ShadowWebView {
		/**
		 * Static, so hits build up across instances and tests until a test clears the list.
		 */
		static List<String> hits = new ArrayList<String>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			// Calling super keeps the shadow's own record of the last loaded URL.
			super.loadUrl(url);
			hits.add(url);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	/** Runs the GCM service on the next intent started for it, as the host would. */
	private Intent runGcmService() {
		// Idling first runs work posted to the main thread, so a service start posted by the
		// activity or a receiver is queued before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), intent.getComponent().getClassName());
		// The service is created but never started; onHandleIntent runs synchronously on the test
		// thread.
		Robolectric.buildService(GCMIntentService.class, intent).create().get().onHandleIntent(intent);
		return intent;
	}

	@Test
	public void pushMessageIsNotifiedAndOpensItsSectionOnResume() throws Exception {
		MainActivityMob activity = AppTestSupport.launch(MainActivityMob.class);
		// The first queued service call is the registration; its id must be the one BKMGcm keeps.
		Intent registration = runGcmService();
		assertNotNull(registration.getStringExtra("registration_id"));
		assertEquals(registration.getStringExtra("registration_id"), BKMGcm.getInstance().getRegistrationId());

		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		// The activity is in the background when the message arrives, and the section opens only
		// after it resumes.
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnStop(activity);
		// The receive broadcast carries the message text and the section id "8"; its receiver
		// queues the service call that the next runGcmService handles.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("message", "Race day").putExtra("datas", "8"));
		runGcmService();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted under id 1, with the message as its text.
		Notification notification = shadowOf(nm).getNotification(1);
		assertEquals("Race day", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		instrumentation.callActivityOnRestart(activity);
		instrumentation.callActivityOnStart(activity);
		instrumentation.callActivityOnResume(activity);
		View screen = activity.findViewById(R.id.main_detail_frame);
		// Resuming opens section 8, whose screen shows this text.
		assertTrue(waitUntil(() -> texts(screen).contains("Win a paddock pass")));
		AppTestSupport.settle();
		assertFalse(activity.findViewById(R.id.error_frame).isShown());
	}

	@Test
	public void pushReceivedBeforeTheMicroSiteOpensItsContentOnceLoaded() throws Exception {
		// The message is queued before any activity exists; its content opens only once the micro
		// site has loaded, without an error retry.
		MainActivity.executeGcmMessage("20140301SMS00001");
		MainActivityMob activity = AppTestSupport.launch(MainActivityMob.class);
		View screen = activity.findViewById(R.id.main_detail_frame);
		assertTrue(waitUntil(() -> texts(screen).contains("Envia MOTO PASS al 7777")));
		AppTestSupport.settle();
		assertFalse(activity.findViewById(R.id.btn_retry).isShown());
	}

	@Test
	public void analyticsTrackStartContentsAndStop() throws Exception {
		ADMS_Measurement adms = ADMS_Measurement.sharedInstance();
		// The measurement object is shared and its log is kept across tests, so indices are offset
		// by the size before launch.
		int before = adms.getTracked().size();
		NielsenWebView.hits.clear();
		MainActivityMob activity = AppTestSupport.launch(MainActivityMob.class);
		List<String> tracked = adms.getTracked();
		assertEquals("startActivity", tracked.get(before));
		assertTrue(tracked.get(before + 1).startsWith("events=Start props={2=Example Media Group"));
		// Launch alone loads no web-view hit.
		assertTrue(NielsenWebView.hits.isEmpty());

		ApplicationManager.getInstance().navigate("20140323NWS00001", false);
		AppTestSupport.settle();
		// Opening a news item logs its layout id as the app state and loads one hit naming the
		// content id.
		assertEquals("appState=" + Constants.LAYOUT_ID_NEWS_DETAIL, adms.getTracked().get(adms.getTracked().size() - 1));
		assertEquals(1, NielsenWebView.hits.size());
		assertTrue(NielsenWebView.hits.get(0).contains("contenido=20140323NWS00001"));

		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnStop(activity);
		instrumentation.callActivityOnDestroy(activity);
		tracked = adms.getTracked();
		// Destroying the activity logs stopActivity last.
		assertEquals("stopActivity", tracked.get(tracked.size() - 1));
	}

	@Test
	public void homeShowsTheInterstitial() throws Exception {
		// Cleared so a value left by an earlier test cannot satisfy the check.
		BKMRMView.lastParams = null;
		AppTestSupport.launch(MainActivityMob.class);
		assertNotNull(BKMRMView.lastParams);
		assertEquals("androidmobile.appmotoGp", BKMRMView.lastParams.get("kPageNameKey"));
		assertEquals("x02", BKMRMView.lastParams.get("kAdPositionKey"));
	}

	@Test
	public void yocBlockingBannersKeepsTheInterstitialAway() throws Exception {
		// The yoc setting lists android_roll and android_banner, which must keep the interstitial
		// from being requested; the finally block stops the server even when an assertion fails,
		// since this class has no @After.
		AppTestSupport.startServer(AppTestSupport.dataWithMicroSite("\"yoc\": \"\"", "\"yoc\": \"android_roll,android_banner\""));
		try {
			BKMRMView.lastParams = null;
			MainActivityMob activity = AppTestSupport.launch(MainActivityMob.class);
			View screen = activity.findViewById(R.id.main_detail_frame);
			// Waiting for the home's news means the point where the interstitial would be
			// requested has passed before the null check.
			assertTrue(waitUntil(() -> texts(screen).contains("Latest news")));
			assertNull(BKMRMView.lastParams);
		} finally {
			AppTestSupport.stopServer();
		}
	}
}
