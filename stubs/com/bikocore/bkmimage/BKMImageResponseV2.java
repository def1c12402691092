// Stand-in for the BikoCore BKMImage library: the result of a BKMImageV2 request.
package com.bikocore.bkmimage;

import android.graphics.Bitmap;

public class BKMImageResponseV2 {
	public String url;
	public Bitmap bm;
	// Served from memory, or from the files of the cache dir.
	public boolean fromFastCache;
	public boolean fromSlowCache;

	public BKMImageResponseV2(String url, Bitmap bm, boolean fromFastCache, boolean fromSlowCache) {
		this.url = url;
		this.bm = bm;
		this.fromFastCache = fromFastCache;
		this.fromSlowCache = fromSlowCache;
	}
}
