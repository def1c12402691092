/*
 * Checks DataManager's URL building, signing and per-URL cache, and how MicroSite reads blocked
 * features and mandatory versions from JSON built in the tests. Both tests launch the phone
 * activity first, and the After hook stops the server.
 */
package es.veldevik.motogp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import es.veldevik.app.MicroSite;
import es.veldevik.motogp.home.Home;
import es.veldevik.motogp.managers.ApplicationManager;
import es.veldevik.motogp.managers.DataManager;
import es.veldevik.motogp.mob.MainActivityMob;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

/** The rules the start rests on: URL signing and the cache key of DataManager, MicroSite's blocks. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

	@After
	public void tearDown() {
		AppTestSupport.stopServer();
	}

	@Test
	public void urlsAreSignedAndCachedByTheirWholeUrl() throws Exception {
		MainActivityMob activity = AppTestSupport.launch(MainActivityMob.class);
		DataManager dm = ApplicationManager.getInstance().getDataManager();

		// SHA1 returns the digest as lowercase hex; for "abc" it is the standard SHA-1 test value.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", DataManager.SHA1("abc"));
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", "401");
		// The list ["a", "bc"] signs the URL: the signature equals SHA1("abc"), so the parts are
		// joined with no separator before hashing. appId is added only when the flag is true, and
		// params still holds one entry, so the caller's map is not filled with the added keys.
		String url = dm.getUrl("mdswebservice/motogp/home.json", params, Arrays.asList("a", "bc"), true);
		assertTrue(url, url.startsWith("http://localhost:" + AppTestSupport.port() + "/mdswebservice/motogp/home.json?"));
		assertTrue(url, url.contains("signature=a9993e364706816aba3e25717850c26c9cd0d89d"));
		assertTrue(url, url.contains("appId=motogp-android") && url.contains("id=401"));
		assertEquals(1, params.size());
		assertFalse(dm.getUrl("mdswebservice/motogp/home.json", null, null, false).contains("appId"));

		// The first call fetches and caches under the whole URL. With the server stopped the same
		// URL still comes from the cache, while appending &mode=tablet makes a key with no entry
		// and gives null.
		assertNotNull(dm.launchUrlWithCache(url, Home.class));
		AppTestSupport.stopServer();
		assertNotNull(dm.launchUrlWithCache(url, Home.class));
		assertNull(dm.launchUrlWithCache(url + "&mode=tablet", Home.class));
	}

	@Test
	public void microSiteBlocksBannersRollsAndVersions() throws Exception {
		MainActivityMob activity = AppTestSupport.launch(MainActivityMob.class);
		Gson gson = new Gson();

		// yoc is a comma list: "android_banner,roll" blocks both; "x, banner" leaves banners
		// unblocked; "all" blocks everything.
		MicroSite banner = gson.fromJson("{\"yoc\":\"android_banner,roll\"}", MicroSite.class);
		assertTrue(banner.isBannerBlocked());
		assertTrue(banner.isRollsBlocked());
		MicroSite spaced = gson.fromJson("{\"yoc\":\"x, banner\"}", MicroSite.class);
		assertFalse(spaced.isBannerBlocked());
		MicroSite all = gson.fromJson("{\"yoc\":\"all\"}", MicroSite.class);
		assertTrue(all.isBannerBlocked() && all.isRollsBlocked());

		// The additional datas are JSON inside a JSON string, hence the doubled escapes; a
		// mandatory version of "1", an empty one or none does not block this build.
		String datas = "{\"mdsMicrositeWebserviceAdditionalDatas\":\"{\\\"mandatoryversion_mobile_play\\\":\\\"%s\\\"}\"}";
		assertFalse(gson.fromJson(String.format(datas, "1"), MicroSite.class).isVersionBlocked(activity));
		assertFalse(gson.fromJson(String.format(datas, ""), MicroSite.class).isVersionBlocked(activity));
		assertFalse(gson.fromJson("{}", MicroSite.class).isVersionBlocked(activity));
	}
}
