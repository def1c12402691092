/*
 * Robolectric tests that start the app against the local content server and drive the calendar
 * through the app manager and list clicks. On the phone layout they check an event's detail texts,
 * the class switch, the circuit map zoom and the onboard video intent. On a tablet layout they
 * check the folding side list of events, and on the home the count-down, whose expected value is
 * recomputed from the clock. Data changes are made on copies of the sample data before the server
 * restarts. The server is stopped after each test, so the next launch starts a fresh one.
 */
package es.veldevik.motogp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import es.veldevik.motogp.main.MainActivity;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.mgpx8.LiveLayoutFragment;
import es.veldevik.motogp.mob.MainActivityMob;
import es.veldevik.motogplib.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Job 10: the race calendar, an event's detail, and the home's count-down to the next event. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	@After
	public void stop() {
		AppTestSupport.stopServer();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void openEvent(final Activity main, int row, String title) throws Exception {
		// Opens section "5" and waits until the list shows "Argentina", so its rows exist. The row
		// index is a visible child, so it must be on screen.
		ApplicationManager.getInstance().navigate("5", false);
		assertTrue(AppTestSupport.waitUntil(() -> AppTestSupport.texts(main.findViewById(R.id.list)).contains("Argentina")));
		ListView list = (ListView) main.findViewById(R.id.list);
		list.performItemClick(list.getChildAt(row), row, 0);
		assertTrue(AppTestSupport.waitUntil(() -> text(main, R.id.race_circuit_name_title).equals(title)));
	}

	@Test
	public void calendarOpensTheEventWithItsRecordsAndPodium() throws Exception {
		MainActivityMob main = AppTestSupport.launch(MainActivityMob.class);
		openEvent(main, 0, "Grand Prix of Qatar");
		List<String> texts = AppTestSupport.texts(main.findViewById(R.id.mainLayout));
		assertTrue(texts.toString(), texts.containsAll(List.of("23 March 2014", "Podium 2013", "Marquez", "Rossi", "Lorenzo",
				"1'54.714", "1'55.337", "1'55.153", "1'53.927", "170.1")));

		// Switching to Moto2 refills the podium and record cells of the same event.
		main.findViewById(R.id.btn_moto2).performClick();
		assertEquals("Rabat", text(main, R.id.podium_first_pilot_name));
		assertEquals("Vinales", text(main, R.id.circuit_record_pilot_cell));
		assertTrue(main.findViewById(R.id.btn_moto2).isSelected());

		// The circuit map zooms to twice its size in its own layer, and back.
		ImageView map = (ImageView) main.findViewById(R.id.touchimage);
		assertTrue(AppTestSupport.waitUntil(() -> map.getDrawable() != null));
		main.findViewById(R.id.zoom_circuit).performClick();
		// Lets the zoom's timed work run before the layers are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, main.findViewById(R.id.circuit_zoom_layout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.scroll_content_container).getVisibility());
		float[] values = new float[9];
		map.getImageMatrix().getValues(values);
		// The scale at which the drawable just fits the view; the zoomed matrix must be twice
		// this. For example, a 400x300 view and an 800x400 image give min(0.5, 0.75) = 0.5, so a
		// zoomed scale of 1.0.
		float fit = Math.min(map.getWidth() / (float) map.getDrawable().getIntrinsicWidth(), map.getHeight() / (float) map.getDrawable().getIntrinsicHeight());
		assertEquals(2 * fit, values[Matrix.MSCALE_X], 0.01f);
		main.findViewById(R.id.zoom_circuit_zoom_layout).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.scroll_content_container).getVisibility());

		// The onboard lap plays as a content video.
		main.findViewById(R.id.onboard_circuit).performClick();
		// The click starts another activity rather than playing in place, and its extra names the
		// video.
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals("20140427VID00003", play.getStringExtra("datasKey"));
	}

	@Test
	public void zoomOnAnEventWithoutCircuitImageKeepsTheDetail() throws Exception {
		// Works on a copy, so the edit below leaves the shared sample data untouched.
		File data = AppTestSupport.dataWithMicroSite("", "");
		File event = new File(data, "mdswebservice/motogp/event/401.json");
		// Removes the event's image field so the detail loads without a circuit image; a zoom
		// click must then leave the detail visible.
		Files.write(event.toPath(), new String(Files.readAllBytes(event.toPath()), "UTF-8").replace("\"image\": \"{base}images/circuit.png\",", "").getBytes("UTF-8"));
		AppTestSupport.startServer(data);
		MainActivityMob main = AppTestSupport.launch(MainActivityMob.class);
		openEvent(main, 0, "Grand Prix of Qatar");
		main.findViewById(R.id.zoom_circuit).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.scroll_content_container).getVisibility());
	}

	@Test
	public void tabletDetailListFoldsAndPicksAnEventById() throws Exception {
		// Tablet qualifiers select the layout with the event list beside the detail.
		RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-land");
		MainActivity main = AppTestSupport.launch(MainActivity.class);
		openEvent(main, 0, "Grand Prix of Qatar");

		// The event list beside the detail is folded; a tap on its header unfolds it, another folds it.
		View panel = main.findViewById(R.id.event_list);
		// Folded shows as a positive left padding, and unfolded as 0.
		int folded = panel.getPaddingLeft();
		assertTrue(folded > 0);
		main.findViewById(R.id.eventListHeader).performClick();
		assertEquals(0, panel.getPaddingLeft());
		assertEquals(View.VISIBLE, main.findViewById(R.id.eventListHideEventListImage).getVisibility());
		main.findViewById(R.id.eventListHeader).performClick();
		assertEquals(folded, panel.getPaddingLeft());

		// A row of that list loads the event served for its id and marks the row.
		final ListView side = (ListView) main.findViewById(R.id.list);
		// Clicks the third row; the detail must load the event served for that row's id.
		side.performItemClick(side.getChildAt(2), 2, 0);
		assertTrue(AppTestSupport.waitUntil(() -> text(main, R.id.race_circuit_name_title).equals("Grand Prix of Argentina")));
		assertEquals("27 April 2014", text(main, R.id.race_date_title));
		// The list is looked up again after the reload before its rows are checked.
		ListView reloaded = (ListView) main.findViewById(R.id.list);
		assertTrue(AppTestSupport.waitUntil(() -> reloaded.getChildAt(2).findViewById(R.id.event_image_background_selected).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, reloaded.getChildAt(0).findViewById(R.id.event_image_background_selected).getVisibility());
	}

	@Test
	public void countDownToTheNextEventOrLive() throws Exception {
		MainActivityMob main = AppTestSupport.launch(MainActivityMob.class);
		// The served home's next start is 1900000000 seconds since the epoch, and the shown time
		// must match the clock within 2 s.
		assertEquals("Grand Prix of Spain", text(main, R.id.timer_event));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Matcher m = Pattern.compile("(\\d+)d \\| (\\d+)h \\| (\\d+) m \\| (\\d+) s").matcher(text(main, R.id.timer_time));
		assertTrue(text(main, R.id.timer_time), m.matches());
		// For example, "1d | 2h | 3 m | 4 s" gives ((1*24+2)*60+3)*60+4 = 93784 seconds.
		long shown = ((Long.parseLong(m.group(1)) * 24 + Long.parseLong(m.group(2))) * 60 + Long.parseLong(m.group(3))) * 60 + Long.parseLong(m.group(4));
		long left = 1900000000L - System.currentTimeMillis() / 1000;
		assertTrue(shown + " s shown, " + left + " s left", Math.abs(left - shown) <= 2);

		// Once the start has passed, the home shows the live display, which opens the live section.
		File data = AppTestSupport.dataWithMicroSite("\"yoc\"", "\"yoc\"");
		File home = new File(data, "mdswebservice/motogp/home.json");
		// A start time in the past turns the home's count-down into the live display.
		Files.write(home.toPath(), new String(Files.readAllBytes(home.toPath()), "UTF-8").replace("1900000000", "1000000000").getBytes("UTF-8"));
		AppTestSupport.startServer(data);
		// Cached content from the first launch is deleted so the second launch reads the changed
		// home.
		for (File cached : new File(main.getCacheDir(), "content").listFiles()) {
			cached.delete();
		}
		main = AppTestSupport.launch(MainActivityMob.class);
		assertEquals(View.GONE, main.findViewById(R.id.timer_time).getVisibility());
		main.findViewById(R.id.timer_live).performClick();
		AppTestSupport.settle();
		// The live display's click places the live fragment in the detail frame.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_detail_frame) instanceof LiveLayoutFragment);
	}
}
