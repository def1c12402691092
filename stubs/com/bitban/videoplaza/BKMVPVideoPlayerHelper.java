// Stand-in for Bitban's Videoplaza player helper: it plays no ad creative, so playing a list of ads ends at once and reports the end.
package com.bitban.videoplaza;

import android.view.ViewGroup;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import se.videoplaza.kit.model.Ad;
import se.videoplaza.kit.model.Creative;

public class BKMVPVideoPlayerHelper {

	public interface BKMVPVideoPlayerHelperInterface {
		void videoPlayerHelperStartAd(BKMVPVideoPlayerHelper videoPlayerHelper, int adIndex, int totalAds, List<Ad> ads);
		void videoPlayerHelperStartPlayingAd(BKMVPVideoPlayerHelper videoPlayerHelper, int adIndex, int totalAds, List<Ad> ads);
		void videoPlayerHelperEndFinish(BKMVPVideoPlayerHelper videoPlayerHelper, List<Ad> ads);
		void videoPlayerHelperEndAd(BKMVPVideoPlayerHelper videoPlayerHelper, int adIndex, int totalAds, List<Ad> ads);
		void videoPlayerHelperCouldStopAdsFromNow(BKMVPVideoPlayerHelper videoPlayerHelper);
		void videoPlayerHelperClickOnCreative(BKMVPVideoPlayerHelper videoPlayerHelper, Creative creative, String url);
	}

	private BKMVPVideoPlayerHelperInterface mListener = null;
	private List<Ad> mAds = null;
	private boolean mPlaying = false;

	public BKMVPVideoPlayerHelper(VideoView videoView, ViewGroup adContainer) {
	}

	public void setNotificationTimeAfterSecondsPassedInSeconds(int seconds) {
	}

	public void setTimeOutReferenceTimeInSeconds(int seconds) {
	}

	public void setBKMVPHelperListener(BKMVPVideoPlayerHelperInterface listener) {
		mListener = listener;
	}

	public void playAds(List<Ad> ads) {
		mAds = (ads != null) ? ads : new ArrayList<Ad>();
		mPlaying = true;
		finish();
	}

	public void nextAd() {
		if (mPlaying)
			finish();
	}

	public void pauseAds() {
	}

	public void stopAds() {
		mPlaying = false;
	}

	private void finish() {
		mPlaying = false;
		if (mListener != null)
			mListener.videoPlayerHelperEndFinish(this, mAds);
	}
}
