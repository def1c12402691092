/*
 * Robolectric tests that open the live-channel list against the local test server, tap channels,
 * and check which intent each tap starts and which stream URL the live player plays. openLive
 * navigates to the live layout and returns the list's texts once a given title has appeared, so
 * callers pass the title they expect last; click taps a row by its position. Some tests rewrite
 * served JSON or delete the dorna channels feed before starting the server, to check how
 * DataManager falls back. tearDown stops the server after each test, so a server started with
 * altered data does not outlive its test.
 */
package es.veldevik.motogp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.TaltaTec.TaltaTec;
import com.TaltaTec.TaltaTecCallback;

import es.veldevik.motogp.main.MainActivity;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.Constants;
import es.veldevik.motogp.managers.DataManager;
import es.veldevik.motogp.mgpx8.LiveList;
import es.veldevik.motogp.mob.MainActivityMob;
import es.veldevik.motogp.video.LiveSocialView;
import es.veldevik.motogp.video.LiveVideoPlayerActivity;
import es.veldevik.motogplib.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Job 14: live channels and the live player. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	@After
	public void tearDown() {
		AppTestSupport.stopServer();
	}

	/**
	 * The boolean from waitUntil is ignored, so a title that never shows does not fail here; the
	 * caller's equality check on the returned texts fails instead. settle runs after the wait so
	 * the snapshot is taken once pending work has finished.
	 */
	static List<String> openLive(final MainActivity activity, final String lastTitle) throws Exception {
		ApplicationManager.getInstance().navigate(Constants.LAYOUT_ID_MOTOGPX8);
		AppTestSupport.waitUntil(() -> AppTestSupport.texts(activity.findViewById(R.id.mainlist)).contains(lastTitle));
		AppTestSupport.settle();
		return AppTestSupport.texts(activity.findViewById(R.id.mainlist));
	}

	/**
	 * getChildAt only sees rows that are laid out, so position must be a visible row; the position
	 * also serves as the row id.
	 */
	static void click(MainActivity activity, int position) {
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.mainlist);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void liveListShowsTheServedChannelsAndAChannelPlays() throws Exception {
		MainActivityMob activity = AppTestSupport.launch(MainActivityMob.class);
		// The three channel titles come from the served data, in this order.
		assertEquals(Arrays.asList("Main feed", "Onboard Marquez", "Onboard Rossi"), openLive(activity, "Onboard Rossi"));

		// Row 0 starts the player with a level3 script URL in datasKey; that script resolves to
		// the sample stream, which the player then plays.
		click(activity, 0);
		// Peeking, unlike getNextStartedActivity, leaves the intent on the started-activity queue.
		Intent level3 = shadowOf(activity).peekNextStartedActivity();
		assertEquals(VideosTest.base() + "live/level3/main.js", level3.getStringExtra("datasKey"));
		assertEquals(VideosTest.base() + "video/sample.m3u8", VideosTest.played(VideosTest.run(activity, LiveVideoPlayerActivity.class)));

		// Row 1 is a plain-URL channel ("type_url") that plays the same sample stream with no
		// script step.
		click(activity, 1);
		Intent akamai = shadowOf(activity).peekNextStartedActivity();
		assertEquals("type_url", akamai.getStringExtra("typeKey"));
		assertEquals(VideosTest.base() + "video/sample.m3u8", VideosTest.played(VideosTest.run(activity, LiveVideoPlayerActivity.class)));
	}

	@Test
	public void tabletPlayerOpensAndClosesTheSocialPanel() throws Exception {
		// Landscape, 800dp smallest width: the player uses its tablet layout, which has the social
		// panel.
		RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-land");
		MainActivity activity = AppTestSupport.launch(MainActivity.class);
		openLive(activity, "Onboard Rossi");
		click(activity, 1);
		LiveVideoPlayerActivity player = VideosTest.run(activity, LiveVideoPlayerActivity.class);

		// The panel and its open button are found by child index in the content root, so this
		// depends on the player adding the panel second and the button third.
		ViewGroup root = (ViewGroup) player.findViewById(android.R.id.content);
		LiveSocialView panel = (LiveSocialView) root.getChildAt(1);
		View open = root.getChildAt(2);
		View close = ((ViewGroup) panel.findViewById(R.id.social_container_view)).getChildAt(0);
		// The panel starts hidden.
		assertEquals(View.GONE, panel.getVisibility());
		open.performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.GONE, open.getVisibility());
		// Layout must settle before global rects are read; the close button must not overlap the
		// tab selection button beside it.
		AppTestSupport.settle();
		Rect closeArea = new Rect();
		Rect facebookTab = new Rect();
		close.getGlobalVisibleRect(closeArea);
		panel.findViewById(R.id.common_social_main_container_facebook_selection_button).getGlobalVisibleRect(facebookTab);
		assertFalse(Rect.intersects(closeArea, facebookTab));
		close.performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.VISIBLE, open.getVisibility());

		// Facebook's login closes the player, not the main activity, which opens the player again.
		new TaltaTec(activity, new TaltaTecCallback()).logout();
		// The preceding logout means this tap needs a fresh login.
		panel.findViewById(R.id.common_social_facebook_list_login_button).performClick();
		assertTrue(player.isFinishing());
		assertFalse(activity.isFinishing());
		// Delivering RESULT_OK to the main activity stands for the login's return; the main
		// activity must then start the player again.
		shadowOf(activity).callOnActivityResult(0, Activity.RESULT_OK, null);
		Activity reopened = VideosTest.run(activity, LiveVideoPlayerActivity.class);
		ViewGroup reopenedRoot = (ViewGroup) reopened.findViewById(android.R.id.content);
		// The reopened player comes back with the panel already open and its open button hidden.
		assertEquals(View.VISIBLE, reopenedRoot.getChildAt(1).getVisibility());
		assertEquals(View.GONE, reopenedRoot.getChildAt(2).getVisibility());
	}

	@Test
	public void feedsFillTheChannelsAndAFailedInfoFeedLeavesLevel3Only() throws Exception {
		MainActivityMob activity = AppTestSupport.launch(MainActivityMob.class);
		DataManager dm = ApplicationManager.getInstance().getDataManager();
		String base = VideosTest.base();

		// Channel order is fixed: index 0 is the level3 main feed, index 1 carries the rider
		// image, and index 2 carries the stream URL as its feed URL.
		LiveList live = dm.getMotoGPx8Complete();
		assertEquals(3, live.channels.size());
		assertEquals(base + "images/rider.png", live.channels.get(1).mgpChannelImage);
		assertEquals(base + "images/live.png", live.channels.get(0).mgpChannelImage);
		assertEquals(base + "video/sample.m3u8", live.channels.get(2).mgpAkamaiFeedUrl);
		// The config's info URL serves two entries.
		assertEquals(2, dm.getDornaData(live.config.mgpConfigInfoUrl).length);

		assertEquals(base + "video/sample.m3u8", dm.getLevel3ForUrl(base + "live/level3/main.js"));
		// A script that is not served gives null rather than an error.
		assertNull(dm.getLevel3ForUrl(base + "live/level3/missing.js"));

		File data = AppTestSupport.dataWithMicroSite("\"yoc\": \"\"", "\"yoc\": \"\"");
		// Deleting the dorna channels file makes the info feed fail for the rest of this test.
		assertTrue(new File(data, "live/dorna/channels.json").delete());
		// A level3 answer that is no JSON, or empty once unwrapped, gives no URL.
		Files.write(new File(data, "live/level3/down.js").toPath(), "<html>Service unavailable</html>".getBytes("UTF-8"));
		Files.write(new File(data, "live/level3/empty.js").toPath(), "videoTokenizer();".getBytes("UTF-8"));
		AppTestSupport.startServer(data);
		assertNull(dm.getLevel3ForUrl(base + "live/level3/down.js"));
		assertNull(dm.getLevel3ForUrl(base + "live/level3/empty.js"));
		// With the info feed failing, only the level3 channel is left: one row.
		assertEquals(Arrays.asList("Main feed"), openLive(activity, "Main feed"));
		// The fallback title "Onboard 1" appears nowhere on screen, so the failed auto channels
		// are dropped, not shown under default titles.
		assertFalse(AppTestSupport.texts(activity.getWindow().getDecorView()).contains("Onboard 1"));
	}

	/**
	 * Reads the whole file as UTF-8 and replaces every literal occurrence; when nothing matches,
	 * the file is written back unchanged and no error is raised.
	 */
	static void replace(File file, String from, String to) throws Exception {
		Files.write(file.toPath(), new String(Files.readAllBytes(file.toPath()), "UTF-8").replace(from, to).getBytes("UTF-8"));
	}

	@Test
	public void autoChannelsKeepTheirOwnTitleWithoutADornaLabel() throws Exception {
		// A Dorna channel served without its label.
		File data = AppTestSupport.dataWithMicroSite("", "");
		File dorna = new File(data, "live/dorna/channels.json");
		// The trailing comma is removed with the label line.
		replace(dorna, "\"label\": \"Onboard Marquez\",", "");
		AppTestSupport.startServer(data);
		MainActivityMob activity = AppTestSupport.launch(MainActivityMob.class);
		// The unlabeled channel falls back to its own title, "Onboard 1", while the labeled one
		// keeps "Onboard Rossi".
		assertEquals(Arrays.asList("Main feed", "Onboard 1", "Onboard Rossi"), openLive(activity, "Onboard Rossi"));

		// Titles set by hand, and the Dorna feed fails.
		replace(new File(data, "mdswebservice/motogp/live.json"), "\"titleType\": \"auto\"", "\"titleType\": \"manual\"");
		// Unlike the auto case above, where a failed feed dropped the onboard rows, manual titles
		// keep both channels, shown under their own titles.
		assertTrue(dorna.delete());
		assertEquals(Arrays.asList("Main feed", "Onboard 1", "Onboard 2"), openLive(activity, "Onboard 2"));
	}
}
