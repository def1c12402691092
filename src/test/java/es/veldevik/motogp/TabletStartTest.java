/*
 * Starts MainActivity under tablet screen qualifiers. It checks the tablet home with its feed
 * panel, and the sliding menu held open beside the content with a width that follows screen size
 * and orientation. It also checks that rotation rebuilds the open section and that the tablet
 * classifications grid stars race winners. start sets the qualifiers before launch, current reads
 * the fragment in the detail frame, and assertMenuFixed and assertStars check the menu geometry
 * and the grid cells.
 */
package es.veldevik.motogp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import es.veldevik.app.Item;
import es.veldevik.motogp.content.ContentNWSDetailLayoutFragment;
import es.veldevik.motogp.content.ContentNWSListLayoutFragment;
import es.veldevik.motogp.home.HomeTabletFragment;
import es.veldevik.motogp.main.LayoutFragment;
import es.veldevik.motogp.main.MainActivity;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.riders.RidersTabletLayoutFragment;
import es.veldevik.motogp.slidingmenu.SlidingMenu;
import es.veldevik.motogplib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 2: MainActivity on a tablet-sized screen, with the tablet home and its feed panel, the menu
 * fixed beside the content (its width by orientation), a rotation rebuilding the screen, and the
 * tablet classifications.
 */
@RunWith(RobolectricTestRunner.class)
public class TabletStartTest {

	private static MainActivity start(String qualifiers) throws Exception {
		// Set before launch, so the activity is created with that screen size and orientation.
		RuntimeEnvironment.setQualifiers(qualifiers);
		return AppTestSupport.launch(MainActivity.class);
	}

	private static LayoutFragment current(MainActivity activity) {
		// The open section is whatever fragment sits in main_detail_frame; tests compare its class
		// and, after rotation, its identity.
		return (LayoutFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_detail_frame);
	}

	/** Asserts that the menu shows, with the given width, and the content beside it. */
	private static void assertMenuFixed(MainActivity activity, int width) {
		SlidingMenu sm = activity.getSlidingMenu();
		// Child 0 of the sliding menu is taken as the menu and child 1 as the content.
		View menu = sm.getChildAt(0);
		View content = sm.getChildAt(1);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(width, menu.getWidth());
		// The content's left edge plus its translation must equal the menu width, so it sits
		// beside the menu rather than under it, and it takes the rest: 1280 - 320 = 960 px.
		assertEquals(width, content.getLeft() + (int) content.getTranslationX());
		assertEquals(sm.getWidth() - width, content.getWidth());
	}

	/** Clicks the menu row that has the given name, as a user would. */
	private static void clickMenu(MainActivity activity, String name) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.menuList);
		// The adapter can be set only after the menu data loads, so it is polled before the rows
		// are searched.
		assertTrue(AppTestSupport.waitUntil(() -> list.getAdapter() != null));
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((Item) adapter.getItem(i)).name.equals(name)) {
				// Passes i as both position and id; if no row matches, the loop ends and the test
				// fails.
				list.performItemClick(list.getChildAt(i), i, i);
				AppTestSupport.settle();
				return;
			}
		}
		throw new AssertionError("no menu item " + name);
	}

	@Test
	public void tabletStartShowsHomeFeedAndFixedMenu() throws Exception {
		// sw800dp counts as a ten-inch tablet, and land gives landscape.
		final MainActivity activity = start("sw800dp-w1280dp-h800dp-land");
		ApplicationManager app = ApplicationManager.getInstance();
		assertTrue(app.isTabletDevice());
		assertTrue(app.isTenInchTablet());
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, app.getOrientation());

		assertTrue(current(activity) instanceof HomeTabletFragment);
		assertNotNull(activity.findViewById(R.id.homegridviewfirstline));
		assertTrue(AppTestSupport.waitUntil(() -> AppTestSupport.texts(activity.findViewById(R.id.feed)).contains("Jerez test report")));
		assertTrue(AppTestSupport.texts(activity.findViewById(R.id.feed)).contains("Últimas Noticias"));
		// A refresh of the section keeps a single feed beside it.
		current(activity).refreshFragment();
		AppTestSupport.settle();
		// Refreshing must not stack a second feed: the feed container keeps one child.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.feed)).getChildCount());
		assertTrue(AppTestSupport.texts(activity.findViewById(R.id.main_detail_frame)).contains("Latest news"));
		// The menu takes 100 - 75 percent of the 1280 px window, and stays when a section opens.
		assertMenuFixed(activity, 320);
		// Social is not offered in the tablet menu.
		assertFalse(AppTestSupport.texts(activity.findViewById(R.id.menuList)).contains("Social"));
		clickMenu(activity, "News");
		assertTrue(current(activity) instanceof ContentNWSListLayoutFragment);
		assertMenuFixed(activity, 320);
	}

	@Test
	public void sevenInchTabletIsTabletButNotTenInch() throws Exception {
		MainActivity activity = start("sw600dp-w1024dp-h600dp-land");
		ApplicationManager app = ApplicationManager.getInstance();
		assertTrue(app.isTabletDevice());
		assertFalse(app.isTenInchTablet());
		assertTrue(current(activity) instanceof HomeTabletFragment);
		// A seven-inch screen also gets a fixed menu: 256 px is 25 percent of its 1024 px width.
		assertMenuFixed(activity, 256);
	}

	@Test
	public void rotationRebuildsTheScreenAndResizesTheMenu() throws Exception {
		final MainActivity activity = start("sw800dp-w1280dp-h800dp-land");
		// A news content id opens its detail, which in landscape has a vertical list.
		ApplicationManager.getInstance().navigate("20140323NWS00001");
		AppTestSupport.settle();
		LayoutFragment before = current(activity);
		assertTrue(before instanceof ContentNWSDetailLayoutFragment);
		assertNotNull(activity.findViewById(R.id.vlistview));

		RuntimeEnvironment.setQualifiers("+port");
		// "+port" changes only the orientation, and onConfigurationChanged is called by hand. The
		// detail comes back as a new fragment with the same datas and a horizontal list.
		activity.onConfigurationChanged(activity.getResources().getConfiguration());
		AppTestSupport.settle();
		LayoutFragment after = current(activity);
		assertTrue(after != before && after instanceof ContentNWSDetailLayoutFragment);
		assertEquals("20140323NWS00001", after.getDatas());
		assertNotNull(activity.findViewById(R.id.hlistview));
		// 100 - 65 percent of the 800 px portrait width.
		assertEquals(280, activity.getSlidingMenu().getChildAt(0).getLayoutParams().width);

		RuntimeEnvironment.setQualifiers("+land");
		// Back to landscape: the vertical list and the 320 px menu return.
		activity.onConfigurationChanged(activity.getResources().getConfiguration());
		AppTestSupport.settle();
		assertNotNull(activity.findViewById(R.id.vlistview));
		assertMenuFixed(activity, 320);
	}

	@Test
	public void tabletRidersShowPointsPerRaceWithTheWinnerStarred() throws Exception {
		final MainActivity activity = start("sw800dp-w1280dp-h800dp-land");
		clickMenu(activity, "Classifications");
		assertTrue(current(activity) instanceof RidersTabletLayoutFragment);
		final GridView grid = (GridView) activity.findViewById(R.id.points_grid);
		// Nine cells: three riders by three races.
		assertTrue(AppTestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9));
		assertTrue(AppTestSupport.texts(activity.findViewById(R.id.pilots_list)).contains("Marc Marquez"));
		// Cells 0, 1 and 2 form the first row, so the first MotoGP rider won all three races.
		assertStars(grid, 0, 1, 2);

		activity.findViewById(R.id.btn_moto2).performClick();
		assertTrue(AppTestSupport.waitUntil(() -> AppTestSupport.texts(activity.findViewById(R.id.pilots_list)).contains("Esteve Rabat")));
		// Moto2: race 1 won by Kallio (row 2), race 2 by Rabat (row 1), race 3 by Vinales (row 3).
		assertStars((GridView) activity.findViewById(R.id.points_grid), 3, 1, 8);
		assertTrue(activity.findViewById(R.id.btn_moto2).isSelected());
		assertFalse(activity.findViewById(R.id.btn_motogp).isSelected());
	}

	/** Asserts that exactly the given cells (row by row, one column per race) have a star. */
	private static void assertStars(GridView grid, int... starred) {
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			boolean expected = false;
			for (int s : starred) {
				// A cell is expected starred only when its index is in starred; OR-ing makes a
				// listed index count once even if repeated.
				expected |= s == i;
			}
			// A null convertView makes the adapter build a fresh cell for each position, whether
			// or not it is on screen.
			View cell = adapter.getView(i, null, grid);
			assertEquals("cell " + i, expected, cell.findViewById(R.id.star_image).getVisibility() == View.VISIBLE);
		}
	}
}
