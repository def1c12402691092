/*
 * Exercises the phone start. It checks the menu, home grid and header after a normal launch, the
 * error panel and retry when the server serves an empty directory, and the version block activity
 * when the microsite sets a mandatory version. Robolectric's shadow records started activities
 * instead of running them, so each one is read from the shadow and built by hand.
 */
package es.veldevik.motogp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import es.veldevik.app.Item;
import es.veldevik.motogp.mob.MainActivityMob;
import es.veldevik.motogp.version.VersionBlockActivity;
import es.veldevik.motogplib.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;

/** Job 1 (phone start), job 4 (error panel and retry) and job 5 (version block). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void tearDown() {
		AppTestSupport.stopServer();
	}

	@Test
	public void phoneStartShowsMenuHomeAndHeader() throws Exception {
		MainActivityMob activity = AppTestSupport.launch(MainActivityMob.class);

		final ListView menu = (ListView) activity.findViewById(R.id.menuList);
		// The menu adapter fills once the data arrives, so its count of ten is polled; row 1 is
		// News.
		assertTrue(AppTestSupport.waitUntil(() -> menu.getAdapter().getCount() == 10));
		assertEquals("News", ((Item) menu.getAdapter().getItem(1)).name);

		GridView home = (GridView) activity.findViewById(R.id.homegridview);
		assertEquals(6, home.getAdapter().getCount());
		assertTrue(AppTestSupport.texts(home).contains("Latest news"));
		// The splash frame is gone once the home grid shows.
		assertEquals(View.GONE, activity.findViewById(R.id.splash_frame).getVisibility());

		assertEquals(View.VISIBLE, activity.findViewById(R.id.header_sponsor).getVisibility());
		// The header's menu button opens the sliding menu once settle has run the pending tasks.
		activity.findViewById(R.id.header_btn_menu).performClick();
		AppTestSupport.settle();
		assertTrue(activity.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void failedFeedShowsErrorPanelAndRetryReloads() throws Exception {
		// An empty temporary directory makes every request fail, so the error frame is visible as
		// soon as the launch returns.
		AppTestSupport.startServer(Files.createTempDirectory("empty").toFile());
		MainActivityMob activity = AppTestSupport.launch(MainActivityMob.class);
		View error = activity.findViewById(R.id.error_frame);
		assertEquals(View.VISIBLE, error.getVisibility());

		AppTestSupport.startServer();
		activity.findViewById(R.id.btn_retry).performClick();
		assertTrue(AppTestSupport.waitUntil(() -> ((GridView) activity.findViewById(R.id.homegridview)).getAdapter().getCount() == 6));
		assertEquals(View.GONE, error.getVisibility());
	}

	@Test
	public void mandatoryVersionOpensVersionBlockAndStore() throws Exception {
		// With these two microsite extras the launch starts VersionBlockActivity instead of
		// staying on the home.
		AppTestSupport.startServer(AppTestSupport.dataWithMicroSite(
				"\\\"mandatoryversion_mobile_play\\\": \\\"0\\\"", "\\\"mandatoryversion_mobile_play\\\": \\\"2\\\""));
		MainActivityMob activity = AppTestSupport.launch(MainActivityMob.class);

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(VersionBlockActivity.class.getName(), started.getComponent().getClassName());

		VersionBlockActivity block = Robolectric.buildActivity(VersionBlockActivity.class, started).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The dialog's positive button opens the app's store page with ACTION_VIEW and finishes
		// the block activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
		Intent store = shadowOf(block).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=es.veldevik.motogp", store.getDataString());
		assertTrue(block.isFinishing());
	}
}
