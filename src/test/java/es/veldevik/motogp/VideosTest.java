/*
 * Tests the video list and detail, the full races per class, and the player's handling of the
 * pre-roll ad request, all against the local content server. run builds the activity that the main
 * one started. videoView finds the player's VideoView in its view tree, and played waits for the
 * player to start or stop loading, then returns the URL it plays, or null.
 * BKMVPAdRequest.lastLaunched holds the last ad request, and it is cleared with the server after
 * each test.
 */
package es.veldevik.motogp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.VideoView;

import com.bitban.videoplaza.BKMVPAdRequest;
import com.ixmetia.agents.layouts.MTVideoPlayerLayoutController;

import es.veldevik.motogp.main.MainActivity;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.Constants;
import es.veldevik.motogp.managers.DataManager;
import es.veldevik.motogp.mob.MainActivityMob;
import es.veldevik.motogplib.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Job 8 (videos: list, detail, play) and job 12 (full races). */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

	@After
	public void tearDown() {
		AppTestSupport.stopServer();
		// lastLaunched is static, so it is cleared to keep one test's ad request out of the next
		// test's checks.
		BKMVPAdRequest.lastLaunched = null;
	}

	static String base() throws Exception {
		// The server root that played URLs are compared against.
		return "http://localhost:" + AppTestSupport.port() + "/";
	}

	/** Runs the activity that the main activity started last, with its intent. */
	static <T extends Activity> T run(MainActivity activity, Class<T> started) {
		// getNextStartedActivity consumes the intent; the class check fails if a different
		// activity was started.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(started.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(started, intent).setup().get();
	}

	static VideoView videoView(View view) {
		// Depth-first over the children in order, returning the first VideoView found, or null if
		// there is none.
		if (view instanceof VideoView) {
			return (VideoView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				VideoView found = videoView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The URL the player's video view plays once its loading and ad request are over. */
	static String played(final Activity player) throws Exception {
		// The wait's result is ignored because both outcomes are reported: the URL only if
		// playback started, otherwise null.
		AppTestSupport.waitUntil(() -> shadowOf(videoView(player.getWindow().getDecorView())).getCurrentVideoState() == ShadowVideoView.START
				|| player.findViewById(R.id.mt_videoplayer_loading).getVisibility() == View.GONE);
		AppTestSupport.settle();
		ShadowVideoView video = shadowOf(videoView(player.getWindow().getDecorView()));
		return video.getCurrentVideoState() == ShadowVideoView.START ? video.getVideoURIString() : null;
	}

	@Test
	public void videoListBySectionOpensDetailThatPlaysAfterThePreroll() throws Exception {
		File data = AppTestSupport.dataWithMicroSite("", "");
		AppTestSupport.startServer(data);
		final MainActivityMob activity = AppTestSupport.launch(MainActivityMob.class);
		ApplicationManager.getInstance().navigate(Constants.LAYOUT_ID_VIDEOS);
		assertTrue(AppTestSupport.waitUntil(() -> AppTestSupport.texts(activity.findViewById(R.id.mainlist))
				.containsAll(Arrays.asList("Argentina circuit walk", "Austin onboard lap", "Qatar highlights"))));

		// MotoGP has no video left: after it, Moto2's videos are not left under the loader.
		new File(data, "mdswebservice/content/20140323VID00001.json").delete();
		activity.findViewById(R.id.btn_motogp).performClick();
		// The emptied MotoGP list must reach zero items before Moto2 is chosen.
		assertTrue(AppTestSupport.waitUntil(() -> ((AdapterView<?>) activity.findViewById(R.id.mainlist)).getCount() == 0));
		AppTestSupport.settle();
		activity.findViewById(R.id.btn_moto2).performClick();
		assertTrue(AppTestSupport.waitUntil(() -> AppTestSupport.texts(activity.findViewById(R.id.mainlist))
				.equals(Arrays.asList("13.04.14", "Austin onboard lap"))));
		// After the empty class, the Moto2 list must show only its date and title, with the loader
		// hidden.
		assertFalse(activity.findViewById(R.id.loading_frame).isShown());
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.mainlist);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The detail's HTML is loaded through loadDataWithBaseURL, with the title as h1.
		assertTrue(AppTestSupport.waitUntil(() -> shadowOf((WebView) activity.findViewById(R.id.content_wv))
				.getLastLoadDataWithBaseURL().data.contains("<h1>Austin onboard lap</h1>")));
		AppTestSupport.settle();

		// The detail's strip holds the video's own image: a tap plays it.
		AdapterView<?> related = (AdapterView<?>) activity.findViewById(R.id.hlistview);
		related.performItemClick(null, 0, 0);
		// peek leaves the intent in place for run to consume; datasKey carries the video's content
		// id.
		assertEquals("20140413VID00002", shadowOf(activity).peekNextStartedActivity().getStringExtra("datasKey"));
		MTVideoPlayerLayoutController player = run(activity, MTVideoPlayerLayoutController.class);
		assertEquals(base() + "video/sample.m3u8", played(player));
		// The ad request asked for exactly one insertion point, "p".
		assertEquals(Arrays.asList("p"), BKMVPAdRequest.lastLaunched.getSettingsInsertionPoints());

		player.onBackPressed();
		assertTrue(player.isFinishing());
	}

	@Test
	public void fullRacesListEachClassAndPlayARace() throws Exception {
		final MainActivityMob activity = AppTestSupport.launch(MainActivityMob.class);
		ApplicationManager.getInstance().navigate(Constants.LAYOUT_ID_FULLRACES);
		// Each MotoGP race shows its code and description.
		assertTrue(AppTestSupport.waitUntil(() -> AppTestSupport.texts(activity.findViewById(R.id.list))
				.equals(Arrays.asList("QAT", "The whole race.", "AME", "The whole race."))));

		activity.findViewById(R.id.btn_moto3).performClick();
		assertTrue(AppTestSupport.waitUntil(() -> ((AdapterView<?>) activity.findViewById(R.id.list)).getCount() == 1));
		assertTrue(activity.findViewById(R.id.btn_moto3).isSelected());
		assertFalse(activity.findViewById(R.id.btn_motogp).isSelected());

		AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.list);
		AppTestSupport.settle();
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Peeked, so run can still take the same intent.
		Intent intent = shadowOf(activity).peekNextStartedActivity();
		assertEquals("20140323VID00014", intent.getStringExtra("datasKey"));
		assertEquals(base() + "video/sample.m3u8", played(run(activity, MTVideoPlayerLayoutController.class)));

		// Left while a class still loads, or before the first load ends, the list is not drawn
		// into the screen that has gone, and the next screen shows no error.
		activity.findViewById(R.id.btn_moto2).performClick();
		ApplicationManager.getInstance().navigate(Constants.LAYOUT_ID_FULLRACES);
		// Each navigation is applied at once, so the section changes while the Moto2 load may
		// still be running.
		activity.getSupportFragmentManager().executePendingTransactions();
		ApplicationManager.getInstance().navigate(Constants.LAYOUT_ID_VIDEOS);
		activity.getSupportFragmentManager().executePendingTransactions();
		AppTestSupport.settle();
		assertFalse(activity.findViewById(R.id.error_frame).isShown());
	}

	@Test
	public void playerLeftWhileThePrerollIsAskedForAsksAgainOnReturn() throws Exception {
		MainActivityMob activity = AppTestSupport.launch(MainActivityMob.class);
		ApplicationManager.getInstance().playMDSVideo("20140413VID00012");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		ActivityController<MTVideoPlayerLayoutController> player = Robolectric.buildActivity(MTVideoPlayerLayoutController.class, intent).create().start().resume();
		// Polls up to 2000 times, 5 ms apart (about 10 s), running one main-looper task each time
		// until the player has sent its ad request.
		for (int i = 0; i < 2000 && BKMVPAdRequest.lastLaunched == null; i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// The pre-roll's answer comes after the pause: nothing plays in the background.
		player.pause();
		AppTestSupport.settle();
		assertFalse(shadowOf(videoView(player.get().getWindow().getDecorView())).getCurrentVideoState() == ShadowVideoView.START);
		// Cleared so the next check shows that a new request is made on return.
		BKMVPAdRequest.lastLaunched = null;
		// Replays the user coming back: stop, restart, start, resume.
		player.stop().restart().start().resume();
		assertEquals(base() + "video/sample.m3u8", played(player.get()));
		assertTrue(BKMVPAdRequest.lastLaunched != null);
	}

	@Test
	public void videoSourcesAreParsedAndBlockedRollsSkipTheAdRequest() throws Exception {
		// The yoc of one of these extras lists android_roll; the later playback sends no ad
		// request.
		File data = AppTestSupport.dataWithMicroSite("\"yoc\": \"\"", "\"yoc\": \"x,android_roll\"");
		AppTestSupport.startServer(data);
		MainActivityMob activity = AppTestSupport.launch(MainActivityMob.class);
		DataManager dm = ApplicationManager.getInstance().getDataManager();

		// Only a video content resolves to a URL; a news id and a null id give null.
		assertEquals(base() + "video/sample.m3u8", dm.getVideoUrlForContent("20140413VID00012"));
		assertNull(dm.getVideoUrlForContent("20140323NWS00001"));
		assertNull(dm.getVideoUrlForContent(null));
		// An error page in place of the sources gives no URL.
		new File(data, "mdsvideo").mkdir();
		Files.write(new File(data, "mdsvideo/sources.json").toPath(), "<html>Service unavailable</html>".getBytes("UTF-8"));
		assertNull(dm.getVideoUrlForContent("20140413VID00012"));
		// The delete must succeed before playback is tried.
		assertTrue(new File(data, "mdsvideo/sources.json").delete());

		ApplicationManager.getInstance().playMDSVideo("20140413VID00012");
		assertEquals(base() + "video/sample.m3u8", played(run(activity, MTVideoPlayerLayoutController.class)));
		// No ad request was made, since rolls are blocked.
		assertNull(BKMVPAdRequest.lastLaunched);

		ApplicationManager.getInstance().playMDSVideo("20140323NWS00001");
		MTVideoPlayerLayoutController noVideo = run(activity, MTVideoPlayerLayoutController.class);
		// A news id has no video: the player never starts, and the video view has no URI.
		assertNull(played(noVideo));
		assertNull(shadowOf(videoView(noVideo.getWindow().getDecorView())).getVideoURIString());
	}
}
