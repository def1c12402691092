/*
 * Drives the riders classification and SMS contest screens of the phone activity through
 * ApplicationManager navigation against the local content server, and calls the DataManager riders
 * feed directly. Each test launches MainActivityMob through AppTestSupport. Loads end
 * asynchronously, so checks poll the screen's texts with waitUntil instead of reading them once.
 * The After hook stops whatever server a test started, including one serving altered data.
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

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import es.veldevik.motogp.main.UIImage;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.Constants;
import es.veldevik.motogp.managers.DataManager;
import es.veldevik.motogp.mob.MainActivityMob;
import es.veldevik.motogp.riders.Riders;
import es.veldevik.motogplib.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Rider classifications per class, and SMS contests: list, detail, taking part. */
@RunWith(RobolectricTestRunner.class)
public class RidersContestsTest {

	@After
	public void stop() {
		// Runs after every test, so a server started with edited data is not left running into the
		// next test.
		AppTestSupport.stopServer();
	}

	@Test
	public void classificationsShowTheRidersOfTheChosenClass() throws Exception {
		MainActivityMob activity = AppTestSupport.launch(MainActivityMob.class);
		ApplicationManager.getInstance().navigate(Constants.LAYOUT_ID_RIDERS, false);
		View screen = activity.findViewById(R.id.main_detail_frame);
		assertTrue(waitUntil(() -> texts(screen).contains("Marc Marquez")));
		List<String> shown = texts(screen);
		// A row reads number, name, team, so the window from i - 1 to i + 2 around the name holds
		// all three: if the name sits at index 5, elements 4, 5 and 6 are compared.
		int i = shown.indexOf("Marc Marquez");
		assertEquals(Arrays.asList("75", "Marc Marquez", "Repsol Honda"), shown.subList(i - 1, i + 2));
		ViewGroup row = (ViewGroup) ((ListView) screen.findViewById(R.id.list)).getChildAt(0);
		// The rider's photo and flag arrive after the row's texts, so both drawables are polled
		// for rather than checked once.
		assertTrue(waitUntil(() -> ((UIImage) row.findViewById(R.id.item_image)).getImage().getDrawable() != null
				&& ((UIImage) row.findViewById(R.id.item_flag)).getImage().getDrawable() != null));

		// Changing class replaces the list and moves the selected state from the MotoGP button to
		// the Moto2 one.
		screen.findViewById(R.id.btn_moto2).performClick();
		assertTrue(waitUntil(() -> texts(screen).contains("Esteve Rabat")));
		assertFalse(texts(screen).contains("Marc Marquez"));
		assertTrue(screen.findViewById(R.id.btn_moto2).isSelected());
		assertFalse(screen.findViewById(R.id.btn_motogp).isSelected());
	}

	@Test
	public void failedClassificationShowsTheErrorPanelAndRetryReloads() throws Exception {
		File data = AppTestSupport.dataWithMicroSite("", "");
		// Deleting the copy's MotoGP classification makes only that request fail; the assertion on
		// delete also proves the path exists in the data.
		assertTrue(new File(data, "mdswebservice/motogp/classifications/motogp.json").delete());
		AppTestSupport.startServer(data);
		MainActivityMob activity = AppTestSupport.launch(MainActivityMob.class);
		ApplicationManager.getInstance().navigate(Constants.LAYOUT_ID_RIDERS, false);
		assertTrue(waitUntil(() -> activity.findViewById(R.id.error_frame).isShown()));

		// With no argument the server serves the default data again, which still has the file, so
		// the retry finds the riders.
		AppTestSupport.startServer();
		activity.findViewById(R.id.btn_retry).performClick();
		assertTrue(waitUntil(() -> texts(activity.findViewById(R.id.main_detail_frame)).contains("Marc Marquez")));
	}

	@Test
	public void ridersComePerClassWithResultsOnlyInCompleteMode() throws Exception {
		AppTestSupport.launch(MainActivityMob.class);
		DataManager dm = ApplicationManager.getInstance().getDataManager();
		// Partial mode fills name and points but leaves each rider's results and the event list
		// null; complete mode adds three events and three results per rider.
		Riders partial = dm.getRiders("moto3", DataManager.RIDERS_WS_PARTIAL);
		Riders complete = dm.getRiders("moto3", DataManager.RIDERS_WS_COMPLETE);
		assertEquals("Jack Miller", partial.items.get(0).pilotName);
		assertEquals("70", partial.items.get(0).pilotPoints);
		assertNull(partial.items.get(0).results);
		assertNull(partial.event);
		assertEquals("Jack Miller", complete.items.get(0).pilotName);
		assertEquals(3, complete.event.size());
		assertEquals(3, complete.items.get(0).results.size());
	}

	@Test
	public void contestIsTakenPartInBySms() throws Exception {
		MainActivityMob activity = AppTestSupport.launch(MainActivityMob.class);
		ApplicationManager.getInstance().navigate(Constants.LAYOUT_ID_CONTESTS, false);
		View screen = activity.findViewById(R.id.main_detail_frame);
		assertTrue(waitUntil(() -> texts(screen).containsAll(Arrays.asList("Win a signed helmet", "Win a paddock pass"))));
		ListView list = (ListView) screen.findViewById(R.id.list);
		// Position 1 is the second contest, whose detail gives the SMS keyword, number and
		// conditions.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(waitUntil(() -> texts(screen).contains("Envia MOTO PASS al 7777")));
		assertTrue(texts(screen).contains("Over 18 only. 1.20 EUR per SMS."));

		screen.findViewById(R.id.contest_sms_text).performClick();
		// The tap starts an ACTION_SENDTO to smsto:7777 with the keyword as sms_body, which the
		// shadow records instead of opening an app.
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertNotNull(sms);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:7777", sms.getDataString());
		assertEquals("MOTO PASS", sms.getStringExtra("sms_body"));

		View conditions = screen.findViewById(R.id.conditionsLayout);
		// The more/less button switches the conditions between MATCH_PARENT and 100 dp, turned
		// into px with rounding: density 1.5 gives (int) 150.5 = 150.
		screen.findViewById(R.id.btn_moreless).performClick();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, conditions.getLayoutParams().height);
		screen.findViewById(R.id.btn_moreless).performClick();
		float density = activity.getResources().getDisplayMetrics().density;
		assertEquals((int) (100 * density + 0.5f), conditions.getLayoutParams().height);

		// With the server down and no microsite loaded, the contests request fails without a crash.
		AppTestSupport.stopServer();
		assertNull(new DataManager().getContestSMS());
	}
}
