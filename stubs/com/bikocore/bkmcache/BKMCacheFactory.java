// Stand-in for the BikoCore BKMCache library: hands out the content cache kept in the context's cache dir.
package com.bikocore.bkmcache;

import android.content.Context;

import java.io.File;

public class BKMCacheFactory {

	public static BKMCache getContentCache(Context context) {
		File dir = (context == null) ? null : new File(context.getCacheDir(), "content");
		return new BKMCache(dir);
	}
}
