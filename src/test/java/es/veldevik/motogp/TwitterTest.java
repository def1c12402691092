/*
 * Drives the social section's Twitter list, tweet detail and writer on the phone activity through
 * the BKMTwitter library. A second client, other, posts tweets that the app either finds by
 * hashtag or counts as new ones arriving. start resets BKMTwitter, logs other in and posts one
 * matching and one non-matching tweet before launch, so every test begins from the same tweets.
 * The helpers find views, read screen texts and list rows, and settle after each click.
 */
package es.veldevik.motogp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.BKMTwitter.BKMTwitter;
import com.BKMTwitter.BKMTwitterCallback;
import com.BKMTwitter.BKMTwitterSearcher;
import com.BKMTwitter.BKMTwitterTweet;

import es.veldevik.motogp.main.MainActivity;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.mob.MainActivityMob;
import es.veldevik.motogplib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Job 15: the social section's Twitter list, tweet detail and writer. */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

	/**
	 * Confirmation and error texts the screen shows after an action.
	 */
	private static final String OK = "El mensaje se ha enviado correctamente";
	private static final String FAIL = "Ha ocurrido un error y no se ha completado la acci\u00f3n.";

	private MainActivity activity;
	/** Posts to the service from outside the app (the stand-in has one local user). */
	private BKMTwitter other;

	@Before
	public void start() throws Exception {
		// Reset runs before the client is built and the tweets are posted, so the tweets the
		// assertions count on are the ones posted here.
		BKMTwitter.reset();
		other = new BKMTwitter(new BKMTwitterCallback(), null);
		other.login();
		other.postText("Pole position #MotoGP");
		other.postText("Lunch time");
		activity = AppTestSupport.launch(MainActivityMob.class);
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private boolean shows(String text) {
		// Searches the whole window, so confirmation messages and the writer count as shown too.
		return AppTestSupport.texts(activity.getWindow().getDecorView()).contains(text);
	}

	private void click(int id) throws Exception {
		view(id).performClick();
		AppTestSupport.settle();
	}

	private ListView list() {
		return (ListView) view(R.id.common_social_twitter_list_view);
	}

	/** The message of a row as the list draws it. */
	private String row(int position) {
		// Builds the row with a null convertView, so the message is read from the adapter even for
		// a row off screen.
		View cell = list().getAdapter().getView(position, null, list());
		return ((TextView) cell.findViewById(R.id.common_social_twitter_list_tweet_cell_message)).getText().toString();
	}

	/** The user's tap in the text field (Robolectric keeps the activity's focus apart). */
	private void focus(EditText text) {
		text.requestFocus();
		// requestFocus alone does not change the activity's current focus in the shadow, so both
		// are set.
		Shadows.shadowOf(activity).setCurrentFocus(text);
	}

	/** Opens the social section from the menu's layout id and selects Twitter. */
	private void openTwitter() throws Exception {
		ApplicationManager.getInstance().navigate("10");
		AppTestSupport.settle();
		click(R.id.common_social_main_container_twitter_selection_button);
	}

	private void openTweet(int position) throws Exception {
		// Rows appear only after the search returns, so the child count is polled first.
		assertTrue(AppTestSupport.waitUntil(() -> list().getChildCount() > position));
		list().performItemClick(list().getChildAt(position), position, 0);
		AppTestSupport.settle();
	}

	@Test
	public void listShowsHashtagTweetsStreamsNewOnesAndLogsOut() throws Exception {
		// Logging other out leaves no session, so the list offers only a Twitter connect button.
		other.logout();
		openTwitter();
		assertFalse(shows("Conectar con Facebook"));
		assertTrue(shows("Conectar con Twitter"));

		click(R.id.common_social_twitter_list_login_button);
		// After login only the tweet tagged #MotoGP is listed, and the search term is shown as
		// #motogp.
		assertTrue(AppTestSupport.waitUntil(() -> shows("Pole position #MotoGP")));
		assertFalse(shows("Lunch time"));
		assertTrue(shows("#motogp"));

		other.login();
		// Two of the three new posts carry the hashtag in any letter case, so the banner counts 2
		// while the list keeps 1 row. A tap on the banner merges them newest first: Third, Second,
		// Pole position.
		other.postText("Second #motogp");
		other.postText("Off topic");
		other.postText("Third #motogp");
		assertTrue(AppTestSupport.waitUntil(() -> shows("2 tuits nuevos")));
		assertEquals(1, list().getAdapter().getCount());
		click(R.id.common_social_twitter_list_show_new_tweets_container);
		assertFalse(shows("2 tuits nuevos"));
		assertEquals(3, list().getAdapter().getCount());
		assertEquals("Third #motogp", row(0));
		assertEquals("Second #motogp", row(1));

		// Logout empties the list, and a fresh client finds no session either, so the session is
		// shared between instances.
		click(R.id.common_social_twitter_list_logout_button);
		assertTrue(shows("Conectar con Twitter"));
		assertEquals(0, list().getAdapter().getCount());
		assertNull(new BKMTwitter(new BKMTwitterCallback(), null).getCurrentTwitterSession());
	}

	@Test
	public void aTweetStreamedAfterAFailedSearchIsCounted() throws Exception {
		// With the search failing, a tweet posted afterwards must still be counted as new.
		BKMTwitterSearcher.failing = true;
		openTwitter();
		other.postText("Fourth #motogp");
		assertTrue(AppTestSupport.waitUntil(() -> shows("1 tuit nuevo")));
	}

	@Test
	public void detailFavouritesRetweetsAndReplies() throws Exception {
		openTwitter();
		openTweet(0);
		assertTrue(shows("Local user"));
		TextView message = (TextView) view(R.id.common_social_twitter_tweet_detail_message);
		assertEquals("Pole position #MotoGP", message.getText().toString());

		// Back closes the open tweet first, and leaves the section on screen.
		activity.onBackPressed();
		assertTrue(view(R.id.common_social_twitter_tweet_detail_main_container) == null);
		assertTrue(shows("Pole position #MotoGP"));
		openTweet(0);

		// The favourite action marks the very tweet object held by the list adapter.
		BKMTwitterTweet tweet = (BKMTwitterTweet) list().getAdapter().getItem(0);
		click(R.id.common_social_twitter_tweet_detail_share_options_favourite_container);
		assertTrue(tweet.isFavorited());

		// A retweet closes the detail and shows the confirmation; the retweet carries the hashtag,
		// so it is counted as one new tweet.
		click(R.id.common_social_twitter_tweet_detail_share_options_retweet_container);
		assertTrue(shows(OK));
		assertTrue(view(R.id.common_social_twitter_tweet_detail_main_container) == null);
		assertTrue(AppTestSupport.waitUntil(() -> shows("1 tuit nuevo")));
		click(R.id.common_social_confirmation_message_button);
		assertFalse(shows(OK));

		openTweet(0);
		// A reply opens the writer prefilled with the author's handle; the added text has #motogp,
		// so with the retweet the banner reaches 2.
		click(R.id.common_social_twitter_tweet_detail_share_options_reply_container);
		EditText text = (EditText) view(R.id.common_social_twitter_writer_text);
		assertEquals("@localuser", text.getText().toString());
		focus(text);
		text.append(" great lap #motogp");
		click(R.id.common_social_twitter_writer_send_button);
		assertTrue(shows(OK));
		assertTrue(AppTestSupport.waitUntil(() -> shows("2 tuits nuevos")));
		click(R.id.common_social_confirmation_message_button);

		// A retweet that the service refuses (the session ended meanwhile) shows the error.
		openTweet(0);
		click(R.id.common_social_twitter_list_logout_button);
		click(R.id.common_social_twitter_tweet_detail_share_options_retweet_container);
		assertTrue(shows(FAIL));
	}

	@Test
	public void writerCountsLimitsCancelsSendsAndNeedsLogin() throws Exception {
		openTwitter();
		assertTrue(AppTestSupport.waitUntil(() -> shows("Pole position #MotoGP")));
		click(R.id.common_social_twitter_list_write_button);
		EditText text = (EditText) view(R.id.common_social_twitter_writer_text);
		TextView count = (TextView) view(R.id.common_social_twitter_writer_word_count);
		// The writer starts with the 7-character hashtag, leaving 140 - 7 = 133. A 150-character
		// text is cut to 140, which leaves 0.
		assertEquals("#motogp", text.getText().toString());
		assertEquals("133", count.getText().toString());
		text.setText(new String(new char[150]).replace('\0', 'x'));
		assertEquals(140, text.getText().length());
		assertEquals("0", count.getText().toString());
		// Cancel closes the writer without posting.
		click(R.id.common_social_twitter_writer_cancel_button);
		assertTrue(view(R.id.common_social_twitter_writer_text) == null);

		click(R.id.common_social_twitter_list_write_button);
		text = (EditText) view(R.id.common_social_twitter_writer_text);
		focus(text);
		text.append(" Podium!");
		click(R.id.common_social_twitter_writer_send_button);
		assertTrue(shows(OK));
		assertTrue(AppTestSupport.waitUntil(() -> shows("1 tuit nuevo")));
		click(R.id.common_social_confirmation_message_button);

		// Without a session the service refuses the tweet: the writer closes on the error message.
		click(R.id.common_social_twitter_list_write_button);
		// The session ends while the writer is still open, so the send is refused.
		click(R.id.common_social_twitter_list_logout_button);
		text = (EditText) view(R.id.common_social_twitter_writer_text);
		focus(text);
		click(R.id.common_social_twitter_writer_send_button);
		assertTrue(shows(FAIL));
		assertTrue(view(R.id.common_social_twitter_writer_text) == null);
	}
}
