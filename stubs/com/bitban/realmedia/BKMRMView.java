// Stand-in for the RealMedia ad library's ad view: it shows no ad; it records the latest launch request.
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

	private BKMRMView() {
	}

	public static BKMRMView getAdViewForType(BKMRMViewType type, Activity activity) {
		if (type == null || activity == null)
			return null;
		return new BKMRMView();
	}

	/** The stand-in raises no ad events. */
	public void setBKMRMListener(BKMRMViewDelegate listener) {
	}

	public void launchAdIntoView(View view, HashMap<String,Object> params) {
		lastParams = params;
	}

	public void unloadAd() {
	}
}
