/*
 * Robolectric tests of the social section's post list, post detail and comment writer, run against
 * the local content server through the TaltaTec classes. Each test launches the main activity and
 * then logs out, because the session outlives a test. Helpers open the section and log in, open a
 * post by its row, and count pending list refreshes by dumping the main looper's queue. The tests
 * cover paging, likes, comments, cancels, an empty send, and the error shown once the session has
 * ended.
 */
package es.veldevik.motogp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.TaltaTec.TaltaTec;
import com.TaltaTec.TaltaTecCallback;
import com.TaltaTec.TaltaTecSearcher;
import com.TaltaTec.TaltaTecSearcherCallback;

import es.veldevik.motogp.main.MainActivity;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.mob.MainActivityMob;
import es.veldevik.motogplib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 16: the social section's Facebook list, post detail and writer. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	/**
	 * Compared exactly with the texts on screen, so they must match the app's messages.
	 */
	private static final String OK = "El mensaje se ha enviado correctamente";
	private static final String FAIL = "Ha ocurrido un error y no se ha completado la acci\u00f3n.";

	private MainActivity activity;

	@Before
	public void start() throws Exception {
		activity = AppTestSupport.launch(MainActivityMob.class);
		// The session is kept for the process: each test starts logged out.
		new TaltaTec(activity, new TaltaTecCallback()).logout();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private boolean shows(String text) {
		return AppTestSupport.texts(activity.getWindow().getDecorView()).contains(text);
	}

	private void click(int id) throws Exception {
		// Each click is followed by settle, so posted work finishes before the next check.
		view(id).performClick();
		AppTestSupport.settle();
	}

	private ListView list() {
		return (ListView) view(R.id.common_social_facebook_list_post_list_view);
	}

	/** Opens the social section from the menu's layout id (Facebook is selected) and logs in. */
	private void openFacebook() throws Exception {
		ApplicationManager.getInstance().navigate("10");
		AppTestSupport.settle();
		// The login prompt must show before the login button is used.
		assertTrue(shows("Conectar con Facebook"));
		click(R.id.common_social_facebook_list_login_button);
		assertTrue(AppTestSupport.waitUntil(() -> shows("Post 1")));
	}

	private void openPost(int position) throws Exception {
		list().performItemClick(list().getChildAt(position), position, 0);
		// The detail is added on open and removed on close, so the presence of its message view
		// means the detail is shown.
		assertTrue(AppTestSupport.waitUntil(() -> view(R.id.common_social_facebook_post_detail_message) != null));
		AppTestSupport.settle();
	}

	/** The list's refreshes waiting on the main thread. */
	private int refreshes() {
		StringBuilder queue = new StringBuilder();
		Looper.getMainLooper().dump(line -> queue.append(line).append('\n'), "");
		// Counts the queued messages whose dump names SocialFacebookList: a limit of -1 keeps
		// trailing empty parts, so n mentions always give n+1 pieces.
		return queue.toString().split("SocialFacebookList", -1).length - 1;
	}

	private EditText writerText() {
		EditText text = (EditText) view(R.id.common_social_facebook_writer_text);
		// Gives the field focus in the shadow activity before the test types into it.
		Shadows.shadowOf(activity).setCurrentFocus(text);
		return text;
	}

	@Test
	public void listShowsThePageFeedInPagesAndLogsOut() throws Exception {
		openFacebook();
		assertTrue(shows("Page motogp.page"));
		assertFalse(shows("Conectar con Facebook"));

		// The first page holds 5 posts and a loading row while the page has a next URL; reaching
		// that row loads the rest after them, and the row goes.
		list().setSelection(list().getAdapter().getCount() - 1);
		// The 5 posts and the loading row make 6 entries; after the next page loads there are 8
		// posts and no loading row.
		assertTrue(AppTestSupport.waitUntil(() -> list().getAdapter().getCount() == 8));
		list().setSelection(7);
		assertTrue(AppTestSupport.waitUntil(() -> shows("Post 8")));
		AppTestSupport.settle();
		assertEquals(8, list().getAdapter().getCount());
		// However many searches complete, one refresh at most waits.
		assertEquals(1, refreshes());

		click(R.id.common_social_facebook_list_post_logout_button);
		assertTrue(shows("Conectar con Facebook"));
		assertFalse(new TaltaTec(activity, new TaltaTecCallback()).userIsLogged());
		// Logging out stops the refresh, logging in again starts it, leaving the section ends it.
		assertEquals(0, refreshes());
		click(R.id.common_social_facebook_list_login_button);
		assertTrue(AppTestSupport.waitUntil(() -> shows("Post 8")));
		assertEquals(1, refreshes());
		activity.onBackPressed();
		AppTestSupport.settle();
		assertEquals(0, refreshes());
	}

	@Test
	public void searchersReportAFailedRequest() throws Exception {
		// A session that has ended, as with an expired token: the graph answers with an error.
		TaltaTec facebook = new TaltaTec(activity, new TaltaTecCallback());
		// Logging in and then out leaves the searchers without a session, so their requests must
		// fail.
		facebook.loginShowingUI(true);
		facebook.logout();
		final List<Exception> errors = new ArrayList<Exception>();
		for (TaltaTecSearcher searcher : new TaltaTecSearcher[] { facebook.getSearcherForPageIdFeeds("motogp.page"), facebook.getSearcherForCommentsOnPageId("motogp.page_1") }) {
			searcher.callBack = new TaltaTecSearcherCallback() {
				@Override
				public void searcherDidReceivedResults(TaltaTecSearcher s, ArrayList<Object> results, boolean more, Exception exception) {
					// Records the exception when no results came, and null otherwise, so a null in
					// the list marks a search that succeeded.
					errors.add((results == null) ? exception : null);
				}
			};
			searcher.getNextResults();
		}
		AppTestSupport.settle();
		// Both searchers must have answered, each with an error.
		assertEquals(2, errors.size());
		assertFalse(errors.contains(null));
	}

	@Test
	public void detailShowsThePostLikesAndItsComments() throws Exception {
		openFacebook();
		openPost(1);
		assertTrue(shows("Post 2"));
		// The post starts with no comments.
		assertEquals(0, ((ListView) view(R.id.common_social_facebook_post_detail_list_view)).getAdapter().getCount());

		click(R.id.common_social_facebook_post_detail_share_options_like_container);
		// A like is confirmed only by a toast.
		assertEquals("Me gusta", ShadowToast.getTextOfLatestToast());

		click(R.id.common_social_facebook_post_detail_share_options_comment_container);
		writerText().setText("Great overtake");
		click(R.id.common_social_facebook_writer_send_button);
		assertTrue(shows(OK));
		click(R.id.common_social_confirmation_message_button);

		click(R.id.common_social_facebook_post_detail_close_button);
		assertTrue(view(R.id.common_social_facebook_post_detail_message) == null);
		// Reopening loads the comments again, now including the one just sent, under the local
		// user's name.
		openPost(1);
		assertTrue(AppTestSupport.waitUntil(() -> shows("Great overtake")));
		assertTrue(shows("Local User"));
	}

	@Test
	public void writerCancelsSendsNothingEmptyAndNeedsLogin() throws Exception {
		openFacebook();
		openPost(0);
		click(R.id.common_social_facebook_post_detail_share_options_comment_container);
		writerText();
		click(R.id.common_social_facebook_writer_cancel_button);
		assertTrue(view(R.id.common_social_facebook_writer_text) == null);

		click(R.id.common_social_facebook_post_detail_share_options_comment_container);
		writerText();
		// Sending an empty text keeps the writer open.
		click(R.id.common_social_facebook_writer_send_button);
		assertEquals(View.VISIBLE, view(R.id.common_social_facebook_writer_send_button).getVisibility());

		// Logged out meanwhile, the comment is refused: the writer closes on the error message.
		click(R.id.common_social_facebook_list_post_logout_button);
		writerText().setText("Too late");
		click(R.id.common_social_facebook_writer_send_button);
		// After logout the send fails, and the writer closes behind the error message.
		assertTrue(shows(FAIL));
		assertTrue(view(R.id.common_social_facebook_writer_text) == null);
	}
}
