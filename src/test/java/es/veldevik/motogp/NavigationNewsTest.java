/*
 * Tests for menu and back navigation, routing a content id to its screen by type, the paged news
 * list with its category buttons, and the news detail with its related items and share. The tests
 * drive MainActivityMob against the local test server. current reads the fragment in the main
 * detail frame. showing polls until that fragment is of a given class and its view contains a
 * text. clickMenu opens the side menu and taps the row whose texts contain a name. Each test sets
 * the activity field before using these helpers, and tearDown stops any server a test started with
 * altered data.
 */
package es.veldevik.motogp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.devsmart.android.ui.HorizontalListView;

import es.veldevik.motogp.content.Content;
import es.veldevik.motogp.content.ContentListAdapter;
import es.veldevik.motogp.content.ContentNWSDetailLayoutFragment;
import es.veldevik.motogp.content.ContentNWSListLayoutFragment;
import es.veldevik.motogp.content.ContentVIDDetailLayoutFragment;
import es.veldevik.motogp.contest.ContestSMSDetailLayoutFragment;
import es.veldevik.motogp.home.HomeMobileFragment;
import es.veldevik.motogp.main.LayoutFragment;
import es.veldevik.motogp.main.MainActivity;
import es.veldevik.motogp.main.NavigationMessageLayoutFragment;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.DataManagerContent;
import es.veldevik.motogp.mob.MainActivityMob;
import es.veldevik.motogp.photo.PhotoGalleryActivity;
import es.veldevik.motogplib.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Jobs 3, 6 and 7: a menu item opens its section, back goes back or home, a content id opens its
 * content by type; the news list shows the served news by category; the news detail shows the
 * served content, its related items and shares it.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationNewsTest {

	/**
	 * Set by each test before current, showing or clickMenu read it.
	 */
	private MainActivity activity;

	@After
	public void tearDown() {
		AppTestSupport.stopServer();
	}

	/**
	 * Returns null until a fragment is in the frame.
	 */
	private LayoutFragment current() {
		return (LayoutFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_detail_frame);
	}

	/**
	 * isInstance(null) is false and && short-circuits, so getView is only called once a fragment
	 * of the wanted class is in place.
	 */
	private boolean showing(Class<?> section, String text) throws Exception {
		return AppTestSupport.waitUntil(() -> section.isInstance(current())
				&& AppTestSupport.texts(current().getView()).contains(text));
	}

	/**
	 * Each row is built fresh from the adapter rather than taken from the attached children, so
	 * rows scrolled out of view are found too. That fresh view is what gets passed to
	 * performItemClick. A name that matches no row throws an AssertionError.
	 */
	private void clickMenu(String name) throws Exception {
		activity.findViewById(R.id.header_btn_menu).performClick();
		AppTestSupport.settle();
		ListView menu = (ListView) activity.findViewById(R.id.menuList);
		for (int i = 0; i < menu.getCount(); i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			if (AppTestSupport.texts(row).contains(name)) {
				menu.performItemClick(row, i, menu.getItemIdAtPosition(i));
				return;
			}
		}
		throw new AssertionError("no menu item " + name);
	}

	@Test
	public void menuItemOpensSectionAndBackGoesBackOrHome() throws Exception {
		activity = AppTestSupport.launch(MainActivityMob.class);
		View back = activity.findViewById(R.id.header_btn_back);
		clickMenu("News");
		assertTrue(showing(ContentNWSListLayoutFragment.class, "Jerez test report"));
		// A section opened from the menu replaces the screen instead of stacking on it, so the
		// back stack stays empty and the header hides back.
		assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals(View.GONE, back.getVisibility());
		ListView menu = (ListView) activity.findViewById(R.id.menuList);
		// The selected row (index 1) gets the highlight color; the other row's drawable color is
		// 0, fully transparent.
		assertEquals(0xFF9D082E, ((ColorDrawable) menu.getChildAt(1).getBackground()).getColor());
		assertEquals(0, ((ColorDrawable) menu.getChildAt(0).getBackground()).getColor());

		// A news of the list opens its detail above the list; the header's back returns to it.
		ListView list = (ListView) current().getView().findViewById(R.id.mainlist);
		// The first row is the newest news item; its id becomes the detail's datas.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(AppTestSupport.waitUntil(() -> current() instanceof ContentNWSDetailLayoutFragment));
		assertEquals("20140504NWS00004", current().getDatas());
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertTrue(showing(ContentNWSListLayoutFragment.class, "Jerez test report"));
		assertEquals(View.GONE, back.getVisibility());
		// Back from one entry deep says that no entry is left.
		ApplicationManager.getInstance().navigate("20140504NWS00004", false);
		assertTrue(AppTestSupport.waitUntil(() -> current() instanceof ContentNWSDetailLayoutFragment));
		// goBack still returns to the list, as the next line checks, so false means no entry is
		// left, not that nothing happened.
		assertFalse(ApplicationManager.getInstance().goBack());
		assertTrue(showing(ContentNWSListLayoutFragment.class, "Jerez test report"));

		// With nothing to go back to, back opens the home.
		activity.onBackPressed();
		assertTrue(AppTestSupport.waitUntil(() -> current() instanceof HomeMobileFragment));
		// From the home, back leaves the app.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void itemWithMessageOpensTheMessage() throws Exception {
		// The News menu item's data gets a message with its check flag set, so opening News shows
		// the message screen instead of the list.
		AppTestSupport.startServer(AppTestSupport.dataWithMicroSite(
				"\"10,11,12,13\",\n\t\t\t\t\"mdsMicrositeMobileMessage\": \"\",\n\t\t\t\t\"mdsMicrositeMobileMessageCheck\": false",
				"\"10,11,12,13\",\n\t\t\t\t\"mdsMicrositeMobileMessage\": \"Back soon\",\n\t\t\t\t\"mdsMicrositeMobileMessageCheck\": true"));
		activity = AppTestSupport.launch(MainActivityMob.class);
		clickMenu("News");
		assertTrue(showing(NavigationMessageLayoutFragment.class, "Back soon"));
		assertTrue(AppTestSupport.texts(current().getView()).contains("Noticias"));
	}

	@Test
	public void contentIdOpensItsContentByType() throws Exception {
		activity = AppTestSupport.launch(MainActivityMob.class);
		ApplicationManager app = ApplicationManager.getInstance();
		// A full id yields its type. A bare number such as the menu's "2" is not an id. An id
		// without its leading date gives no type.
		assertEquals("NWS", Content.getContentType("20140323NWS00001"));
		assertFalse(Content.isContentId("2"));
		assertNull(Content.getContentType("NWS00001"));

		// Video and contest ids open fragments in place; a photo-gallery id starts
		// PhotoGalleryActivity instead, with the id under contentIdKey.
		app.navigate("20140323VID00001");
		assertTrue(AppTestSupport.waitUntil(() -> current() instanceof ContentVIDDetailLayoutFragment));
		app.navigate("20140301SMS00001");
		assertTrue(AppTestSupport.waitUntil(() -> current() instanceof ContestSMSDetailLayoutFragment));
		app.navigate("20140323PGL00001");
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals("20140323PGL00001", gallery.getStringExtra(PhotoGalleryActivity.contentIdKey));
	}

	@Test
	public void newsListShowsServedNewsByCategoryAndPagesOn() throws Exception {
		// 21 older news besides the 4 of the sample: more than the 20 of a page.
		File data = AppTestSupport.dataWithMicroSite("", "");
		// Writes 21 files, i from 10 to 30. The publishedDate values rise with i, so in
		// newest-first order "Old news 10" is the last of the 25 items.
		for (int i = 10; i < 31; i++) {
			Files.write(new File(data, "mdswebservice/content/20140201NWS000" + i + ".json").toPath(),
					("{\"contentId\": \"20140201NWS000" + i + "\", \"title\": \"Old news " + i
							+ "\", \"publishedDate\": \"13912128" + i + "\", \"sectionId\": \"12\"}").getBytes("UTF-8"));
		}
		AppTestSupport.startServer(data);
		activity = AppTestSupport.launch(MainActivityMob.class);
		// The menu's datas are the sections; no search parameter is in them, so the defaults hold.
		Bundle params = DataManagerContent.getSearchParamsFromAdditionalData("10,11,12,13");
		assertEquals("20", params.getString(DataManagerContent.SEARCH_PARAM_ITEMS));
		assertEquals("10", params.getString(DataManagerContent.SEARCH_PARAM_SECTION_ID));
		// Pairs are split on ';'; "bad" has no '=' and is skipped without error.
		params = DataManagerContent.getSearchParamsFromAdditionalData(";items=2;page=3;bad");
		assertEquals("2", params.getString(DataManagerContent.SEARCH_PARAM_ITEMS));
		assertEquals("3", params.getString(DataManagerContent.SEARCH_PARAM_PAGE));
		// A key with no value gives "" rather than the default, while empty data gives the default
		// of 20.
		assertEquals("", DataManagerContent.getSearchParamsFromAdditionalData(";items=").getString(DataManagerContent.SEARCH_PARAM_ITEMS));
		assertEquals("20", DataManagerContent.getSearchParamsFromAdditionalData("").getString(DataManagerContent.SEARCH_PARAM_ITEMS));

		ApplicationManager.getInstance().navigate("2");
		assertTrue(showing(ContentNWSListLayoutFragment.class, "Jerez test report"));
		List<String> texts = AppTestSupport.texts(current().getView());
		assertTrue(texts.contains("Moto2: Rabat takes Austin"));
		// Dates show as day.month.two-digit year.
		assertTrue(texts.contains("04.05.14"));

		// Scrolling to the last row shows more: the next page, until a page comes back empty.
		ListView list = (ListView) current().getView().findViewById(R.id.mainlist);
		ContentListAdapter all = (ContentListAdapter) list.getAdapter();
		// The first page stops at 20 of the 25 items.
		assertEquals(20, all.getCount());
		// A next page that fails ends its loading; the last row, asked for twice, then loads it once.
		AppTestSupport.stopServer();
		View loading = current().getView().findViewById(R.id.loadinglayer);
		// Asking the adapter for the last row (19) starts the next page and shows the loader. With
		// the server down the load fails, and the loader must still be hidden.
		all.getItem(19);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertTrue(AppTestSupport.waitUntil(() -> loading.getVisibility() == View.GONE));
		AppTestSupport.startServer(data);
		// Two asks for the same last row must start one load: the count reaches 25, not 30.
		all.getItem(19);
		all.getItem(19);
		list.setSelection(19);
		assertTrue(AppTestSupport.waitUntil(() -> all.getCount() == 25));
		// The second page's last row asks for page 3, which comes back empty, so the adapter marks
		// itself complete and stays at 25.
		list.setSelection(24);
		assertTrue(AppTestSupport.waitUntil(() -> all.isComplete));
		assertEquals(25, all.getCount());
		assertEquals("Old news 10", ((Content) all.getItem(24)).title);
		// A row that showed a news without image shows the image of the next.
		View row = all.getView(0, all.getView(24, null, list), list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.image_container).getVisibility());

		// Moto3 searches its own section only.
		current().getView().findViewById(R.id.btn_moto3).performClick();
		assertTrue(showing(ContentNWSListLayoutFragment.class, "Moto3: Miller on top in Argentina"));
		ContentListAdapter moto3 = (ContentListAdapter) list.getAdapter();
		assertTrue(AppTestSupport.waitUntil(() -> moto3.isComplete));
		// Moto3's section holds one news item, so one row and no further page.
		assertEquals(1, moto3.getCount());

		// After a category with no news, the next category's news are not left under the loader.
		new File(data, "mdswebservice/content/20140323NWS00001.json").delete();
		new File(data, "mdswebservice/content/20140504NWS00004.json").delete();
		current().getView().findViewById(R.id.btn_motogp).performClick();
		assertTrue(AppTestSupport.waitUntil(() -> ((ContentListAdapter) list.getAdapter()).isComplete && list.getCount() == 0));
		current().getView().findViewById(R.id.btn_moto3).performClick();
		assertTrue(showing(ContentNWSListLayoutFragment.class, "Moto3: Miller on top in Argentina"));
		assertFalse(activity.findViewById(R.id.loading_frame).isShown());
	}

	@Test
	public void newsDetailShowsServedContent() throws Exception {
		activity = AppTestSupport.launch(MainActivityMob.class);
		ApplicationManager.getInstance().navigate("20140323NWS00001");
		// The detail is ready only once the related list has an adapter; the content alone is not
		// enough.
		assertTrue(AppTestSupport.waitUntil(() -> current() instanceof ContentNWSDetailLayoutFragment
				&& ((HorizontalListView) current().getView().findViewById(R.id.hlistview)).getAdapter() != null));
		View view = current().getView();
		// The body is the HTML passed to loadDataWithBaseURL, as recorded by the WebView shadow.
		String body = shadowOf((android.webkit.WebView) view.findViewById(R.id.content_wv)).getLastLoadDataWithBaseURL().data;
		assertTrue(body.contains("Marquez took the opening race by a quarter of a second."));
		// The body's stylesheets ship with the app.
		for (String sheet : new String[] {"styles.css", "content.css"}) {
			assertTrue(body.contains("href=\"" + sheet + "\""));
			// open throws if the asset is missing, which fails the test for any stylesheet the
			// body names but the app does not ship.
			activity.getAssets().open(sheet).close();
		}

		// Related items: the video plays, the gallery does nothing.
		HorizontalListView related = (HorizontalListView) view.findViewById(R.id.hlistview);
		assertEquals(2, related.getAdapter().getCount());
		// Row 0, the gallery, starts nothing; row 1, the video, starts the player with its content
		// id.
		related.performItemClick(related.getChildAt(0), 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		related.performItemClick(related.getChildAt(1), 1, 1);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals("20140323VID00001", play.getStringExtra("datasKey"));

		view.findViewById(R.id.share_button).performClick();
		// Share starts a chooser; the real share intent travels inside it as EXTRA_INTENT, with
		// text made of the title and the content's JSON URL in brackets.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Marquez wins in Qatar [http://localhost:" + AppTestSupport.port()
				+ "/mdswebservice/content/20140323NWS00001.json]", share.getStringExtra(Intent.EXTRA_TEXT));

		// A null related item: its empty row may be reused by the next row, and a tap on it does nothing.
		File data = AppTestSupport.dataWithMicroSite("", "");
		// The related items are a null entry, then a news item whose url is null.
		Files.write(new File(data, "mdswebservice/content/20140101NWS00009.json").toPath(), ("{\"contentId\": \"20140101NWS00009\", \"title\": \"Gap\", "
				+ "\"publishedDate\": \"1388534400\", \"mobileRelatedItems\": [null, {\"contentType\": \"NWS\", \"url\": null}]}").getBytes("UTF-8"));
		AppTestSupport.startServer(data);
		ApplicationManager.getInstance().navigate("20140101NWS00009");
		assertTrue(AppTestSupport.waitUntil(() -> "20140101NWS00009".equals(current().getDatas())
				&& ((HorizontalListView) current().getView().findViewById(R.id.hlistview)).getAdapter() != null));
		HorizontalListView gap = (HorizontalListView) current().getView().findViewById(R.id.hlistview);
		// The view built for the null item at 0 is passed in as the recycled view for item 1.
		gap.getAdapter().getView(1, gap.getAdapter().getView(0, null, gap), gap);
		// A tap on the null item, with no row view, must start nothing.
		gap.performItemClick(null, 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
