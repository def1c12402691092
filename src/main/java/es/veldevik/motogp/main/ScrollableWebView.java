/*
 * Extends WebView so that every scroll change is passed to one optional callback, after WebView's
 * own handling.
 */
package es.veldevik.motogp.main;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scroll position to a callback.
 */
public class ScrollableWebView extends WebView {

	private OnScrollChangedCallback mOnScrollChangedCallback = null;

	public ScrollableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedCallback != null) {
			// Only the new offsets are passed on; the old ones are dropped.
			mOnScrollChangedCallback.onScroll(l, t);
		}
	}

	/**
	 * Passing null stops the reports.
	 */
	public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
		mOnScrollChangedCallback = callback;
	}

	public interface OnScrollChangedCallback {
		public void onScroll(int scrollX, int scrollY);
	}
}
