package es.veldevik.motogp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import es.veldevik.motogp.main.UIImageView;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.mob.MainActivityMob;
import es.veldevik.motogp.photo.PhotoGalleryActivity;
import es.veldevik.motogplib.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 9: the gallery list, a gallery opened from it, its photos paged. */
@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryTest {

	@After
	public void stop() {
		AppTestSupport.stopServer();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static GridView openList(Activity main) throws Exception {
		ApplicationManager.getInstance().navigate("4", false);
		assertTrue(AppTestSupport.waitUntil(() -> AppTestSupport.texts(main.findViewById(R.id.mainlist)).contains("Qatar paddock")));
		return (GridView) main.findViewById(R.id.mainlist);
	}

	@Test
	public void listOpensGalleryThatPagesItsPhotos() throws Exception {
		MainActivityMob main = AppTestSupport.launch(MainActivityMob.class);
		GridView grid = openList(main);
		assertEquals("Austin grid", ((TextView) grid.getChildAt(0).findViewById(R.id.item_title)).getText().toString());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PhotoGalleryActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("20140413PGL00002", intent.getStringExtra(PhotoGalleryActivity.contentIdKey));

		final PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, intent).setup().get();
		assertTrue(AppTestSupport.waitUntil(() -> text(gallery, R.id.photo_header_gallery_count).equals("1 / 4")));
		assertEquals("Austin grid", text(gallery, R.id.photo_header_gallery_title));
		assertEquals("Grid 1", text(gallery, R.id.photo_name));
		assertTrue(text(gallery, R.id.photo_footer_signature_author).contains("MotoGP staff"));
		ViewPager pager = (ViewPager) ((ViewGroup) gallery.findViewById(R.id.photo_view_pager)).getChildAt(0);
		// All the photos of the gallery are served to the pager, not the server's default page.
		assertEquals(4, pager.getAdapter().getCount());

		pager.setCurrentItem(1);
		AppTestSupport.settle();
		assertEquals("2 / 4", text(gallery, R.id.photo_header_gallery_count));
		assertEquals("Grid 2", text(gallery, R.id.photo_name));

		// A tap on a photo fades the header and footer out, a second brings them back.
		View header = gallery.findViewById(R.id.photo_header_area);
		pager.getChildAt(0).performClick();
		assertTrue(AppTestSupport.waitUntil(() -> header.getVisibility() == View.GONE));
		pager.getChildAt(0).performClick();
		assertTrue(AppTestSupport.waitUntil(() -> header.getVisibility() == View.VISIBLE));

		gallery.findViewById(R.id.photo_header_return_button).performClick();
		assertTrue(gallery.isFinishing());

		// An image view shows no image asked for before a blank url, and ends its progress when its image comes.
		UIImageView image = new UIImageView(main);
		ProgressBar bar = new ProgressBar(main);
		image.setProgressBar(bar);
		String url = VideosTest.base() + "images/flag.png";
		image.setImageUrl(main, url);
		image.setImageUrl(main, "");
		AppTestSupport.settle();
		assertNull(image.getDrawable());
		image.setImageUrl(main, url);
		assertTrue(AppTestSupport.waitUntil(() -> image.getDrawable() != null));
		assertEquals(View.GONE, bar.getVisibility());

		// Left while its gallery still loads, the screen shows the gallery on its return.
		ActivityController<PhotoGalleryActivity> left = Robolectric.buildActivity(PhotoGalleryActivity.class, intent).create().start().resume();
		left.pause().stop().restart().start().resume();
		assertTrue(AppTestSupport.waitUntil(() -> text(left.get(), R.id.photo_header_gallery_count).equals("1 / 4")));
		assertEquals(View.GONE, left.get().findViewById(R.id.loading_photo_layer).getVisibility());
	}

	@Test
	public void nextPageAtTheEndOfAPageAndAGalleryNotServed() throws Exception {
		// One gallery a page: the second is only served as page 2, asked for when the last row shows.
		AppTestSupport.startServer(AppTestSupport.dataWithMicroSite(";contentTypes=PGL;items=10", ";contentTypes=PGL;items=1"));
		MainActivityMob main = AppTestSupport.launch(MainActivityMob.class);
		GridView grid = openList(main);
		assertTrue(AppTestSupport.texts(grid).contains("Austin grid"));
		assertTrue(AppTestSupport.waitUntil(() -> grid.getRootView().findViewById(R.id.loadinglayer).getVisibility() == View.GONE));

		// A content id with no gallery behind it ends the loading with an empty screen.
		Intent intent = new Intent(main, PhotoGalleryActivity.class).putExtra(PhotoGalleryActivity.contentIdKey, "20140101PGL00009");
		PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, intent).setup().get();
		assertTrue(AppTestSupport.waitUntil(() -> gallery.findViewById(R.id.loading_photo_layer).getVisibility() == View.GONE));
		assertEquals("", text(gallery, R.id.photo_header_gallery_count));
	}
}
