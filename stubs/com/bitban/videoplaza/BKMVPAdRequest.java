// Stand-in for Bitban's Videoplaza ad request: keeps the insertion points asked for, records the latest request launched, and answers "no ad" (an empty list) on the main thread.
package com.bitban.videoplaza;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import se.videoplaza.kit.adrequestor.AdRequestor;
import se.videoplaza.kit.model.Ad;

public class BKMVPAdRequest {

	/** The latest request launched, null until one is. */
	public static BKMVPAdRequest lastLaunched = null;

	private final List<String> mSettingsInsertionPoints = new ArrayList<String>();

	public BKMVPAdRequest(String host) {
	}

	public void setMetadataCategory(String category) {
	}

	public void addMetadataTag(String tag) {
	}

	public void addSettingsInsertionPoint(String insertionPoint) {
		mSettingsInsertionPoints.add(insertionPoint);
	}

	public void launchRequest(final AdRequestor.AdRequestListener listener) {
		if (listener == null)
			return;
		lastLaunched = this;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(new ArrayList<Ad>());
			}
		});
	}

	public List<String> getSettingsInsertionPoints() {
		return mSettingsInsertionPoints;
	}
}
