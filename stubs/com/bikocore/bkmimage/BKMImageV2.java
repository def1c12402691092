// Stand-in for the BikoCore BKMImage library: loads images in the background through a memory cache and a file
// cache (cache dir/images), answering on the main thread.
package com.bikocore.bkmimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BKMImageV2 {

	public interface OnImageReceived {
		void bkmImageReceived(BKMImageResponseV2 response);
		void bkmImageReceivedWithError(BKMImageResponseV2 response);
		void bkmImageInvalidParams(String url, boolean ignoreCache, Context ctx);
	}

	private static final LruCache<String, Bitmap> fastCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void getImage(final String url, final boolean ignoreCache, Context ctx, final OnImageReceived listener) {
		if (listener == null) return;
		if (url == null || url.length() == 0 || ctx == null) {
			listener.bkmImageInvalidParams(url, ignoreCache, ctx);
			return;
		}

		if (!ignoreCache) {
			Bitmap bm = fastCache.get(url);
			if (bm != null) {
				listener.bkmImageReceived(new BKMImageResponseV2(url, bm, true, false));
				return;
			}
		}

		final File file = new File(new File(ctx.getCacheDir(), "images"), UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bm = null;
				boolean fromFile = false;
				if (!ignoreCache && file.isFile()) {
					bm = BitmapFactory.decodeFile(file.getPath());
					fromFile = bm != null;
				}
				if (bm == null) {
					try {
						byte[] data = BKMImage.download(new URL(url));
						bm = BitmapFactory.decodeByteArray(data, 0, data.length);
						if (bm != null) save(file, data);
					} catch (Exception e) {
						bm = null;
					}
				}
				if (bm != null) fastCache.put(url, bm);

				final BKMImageResponseV2 response = new BKMImageResponseV2(url, bm, false, fromFile);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (response.bm != null) listener.bkmImageReceived(response);
						else listener.bkmImageReceivedWithError(response);
					}
				});
			}
		});
	}

	private static void save(File file, byte[] data) {
		file.getParentFile().mkdirs();
		File tmp = new File(file.getPath() + ".tmp");
		try (OutputStream out = new FileOutputStream(tmp)) {
			out.write(data);
		} catch (Exception e) {
			tmp.delete();
			return;
		}
		tmp.renameTo(file);
	}
}
