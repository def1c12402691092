// Stand-in for the RealMedia ad library's ad view: it shows no ad; it records each launch request.
package com.bitban.realmedia;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;

public class BKMRMView {

	public enum BKMRMViewType {
		BKMRMViewTypeInterstitial
	}

	/** Parameters of the latest launch request, null until one is made. */
	public static HashMap<String,Object> lastParams = null;

	/** Number of launch requests made so far. */
	public static int launchCount = 0;

	private final BKMRMViewType mType;
	private final Activity mActivity;
	private BKMRMViewDelegate mListener = null;
	private boolean mLoaded = false;

	private BKMRMView(BKMRMViewType type, Activity activity) {
		mType = type;
		mActivity = activity;
	}

	public static BKMRMView getAdViewForType(BKMRMViewType type, Activity activity) {
		if (type == null || activity == null)
			return null;
		return new BKMRMView(type, activity);
	}

	public void setBKMRMListener(BKMRMViewDelegate listener) {
		mListener = listener;
	}

	public void launchAdIntoView(View view, HashMap<String,Object> params) {
		mLoaded = true;
		lastParams = params;
		launchCount++;
	}

	public void unloadAd() {
		mLoaded = false;
	}

	public BKMRMViewType getType() {
		return mType;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public BKMRMViewDelegate getListener() {
		return mListener;
	}

	public boolean isLoaded() {
		return mLoaded;
	}
}
