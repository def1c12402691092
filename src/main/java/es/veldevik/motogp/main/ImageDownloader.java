/*
 * Loads images on three daemon threads, keeps them in a byte-sized LruCache and hands them back on
 * the main thread. download serves a cached bitmap at once. Otherwise it records the url each view
 * waits for and starts one load per url. deliver then caches the result, fills every view still
 * waiting for that url and notifies that url's listener. The views, pending and listeners
 * collections have no locks, so they are kept on the main thread: download is called there and
 * worker results are posted back.
 */
package es.veldevik.motogp.main;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.bikocore.bkmimage.BKMImage;
import com.bikocore.bkmlog.BKMLog;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Downloads images over HTTP in the background, keeps them in a memory cache, puts them into
 * image views and tells the listener registered for a url whether it arrived.
 */
public class ImageDownloader {

	/**
	 * Both run on the main thread; fromCache is true only when download found the bitmap already
	 * cached.
	 */
	public interface ImageDownloaderEvents {
		public void imageReceived(String url, boolean fromCache);
		public void imageNotReceived(String url);
	}

	private final LruCache<String, Bitmap> cache;
	/**
	 * Up to three loads run at once; daemon threads do not keep the process alive.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageDownloader");
			t.setDaemon(true);
			return t;
		}
	});
	private final Handler handler = new Handler(Looper.getMainLooper());
	// The url each view waits for; a view asked for a newer url ignores older downloads.
	private final WeakHashMap<ImageView, String> views = new WeakHashMap<ImageView, String>();
	/**
	 * Urls with a load queued or running, so a second request for the same url starts no second
	 * load.
	 */
	private final HashSet<String> pending = new HashSet<String>();
	/**
	 * One listener per url; a second addListener for that url replaces the first.
	 */
	private final HashMap<String, ImageDownloaderEvents> listeners = new HashMap<String, ImageDownloaderEvents>();

	public ImageDownloader() {
		// An eighth of the heap limit in bytes, e.g. a 64 MB heap gives an 8 MB cache.
		int cacheSize = (int)Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Sizes entries in bytes to match the byte budget.
				return value.getByteCount();
			}
		};
	}

	/** Call on the main thread. */
	public void download(final String url, ImageView imageView) {
		if (url == null || imageView == null) {
			return;
		}
		Bitmap bm = cache.get(url);
		if (bm != null) {
			// Unregistering stops an older, still running load from overwriting this bitmap later.
			views.remove(imageView);
			imageView.setImageBitmap(bm);
			// Posted, so a listener added right after this call still hears of it.
			handler.post(new Runnable() {
				public void run() {
					notifyListener(url, true, true);
				}
			});
			return;
		}
		views.put(imageView, url);
		imageView.setImageDrawable(null);
		// When a load is already running, the view registered above is filled when that load
		// delivers.
		if (pending.add(url)) {
			executor.execute(new Runnable() {
				public void run() {
					final Bitmap loaded = load(url);
					handler.post(new Runnable() {
						public void run() {
							deliver(url, loaded);
						}
					});
				}
			});
		}
	}

	public void addListener(String url, ImageDownloaderEvents events) {
		listeners.put(url, events);
	}

	public void removeListener(String url) {
		listeners.remove(url);
	}

	private Bitmap load(String url) {
		try {
			BKMImage image = new BKMImage();
			image.url = new URL(url);
			return image.getImage();
		} catch (Exception e) {
			BKMLog.logE("Image " + url + " failed: " + e.getMessage());
			// Null is reported as not received and nothing is cached, so a later download tries
			// again.
			return null;
		}
	}

	private void deliver(String url, Bitmap bm) {
		// Cleared first, so after a failure the next download of the url starts a new load.
		pending.remove(url);
		if (bm != null) {
			cache.put(url, bm);
		}
		// Views are collected first and removed afterwards, because removing during the entrySet
		// loop would throw ConcurrentModificationException.
		ArrayList<ImageView> done = new ArrayList<ImageView>();
		for (Map.Entry<ImageView, String> e : views.entrySet()) {
			if (url.equals(e.getValue())) {
				done.add(e.getKey());
			}
		}
		for (ImageView iv : done) {
			views.remove(iv);
			// After a failed load the views stay blank, as download left them.
			if (bm != null) {
				iv.setImageBitmap(bm);
			}
		}
		notifyListener(url, bm != null, false);
	}

	private void notifyListener(String url, boolean received, boolean fromCache) {
		ImageDownloaderEvents events = listeners.get(url);
		if (events == null) {
			return;
		}
		if (received) {
			events.imageReceived(url, fromCache);
		} else {
			events.imageNotReceived(url);
		}
	}
}
