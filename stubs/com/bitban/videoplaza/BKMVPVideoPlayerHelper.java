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

	private final VideoView mVideoView;
	private final ViewGroup mAdContainer;
	private int mNotificationTime = 0;
	private int mTimeOutReferenceTime = 0;
	private BKMVPVideoPlayerHelperInterface mListener = null;
	private List<Ad> mAds = null;
	private boolean mPlaying = false;
	private boolean mPaused = false;

	public BKMVPVideoPlayerHelper(VideoView videoView, ViewGroup adContainer) {
		mVideoView = videoView;
		mAdContainer = adContainer;
	}

	public void setNotificationTimeAfterSecondsPassedInSeconds(int seconds) {
		mNotificationTime = seconds;
	}

	public void setTimeOutReferenceTimeInSeconds(int seconds) {
		mTimeOutReferenceTime = seconds;
	}

	public void setBKMVPHelperListener(BKMVPVideoPlayerHelperInterface listener) {
		mListener = listener;
	}

	public void playAds(List<Ad> ads) {
		mAds = (ads != null) ? ads : new ArrayList<Ad>();
		mPlaying = true;
		mPaused = false;
		finish();
	}

	public void nextAd() {
		if (mPlaying)
			finish();
	}

	public void pauseAds() {
		if (mPlaying)
			mPaused = true;
	}

	public void stopAds() {
		mPlaying = false;
		mPaused = false;
	}

	private void finish() {
		mPlaying = false;
		mPaused = false;
		if (mListener != null)
			mListener.videoPlayerHelperEndFinish(this, mAds);
	}
}
