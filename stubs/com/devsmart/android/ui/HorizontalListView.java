// Stand-in for the devsmart HorizontalListView: an AdapterView that lays out the adapter's views left to right,
// creating only the visible ones, and scrolls and flings them with touch.
package com.devsmart.android.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	// Adapter position of the first child and its left edge (relative to the left padding).
	private int mFirstPos = 0;
	private int mFirstLeft = 0;
	// Pixels scrolled from the start of the list.
	private int mScrollOffset = 0;
	private boolean mDataChanged = false;
	private final LinkedList<View> mScrap = new LinkedList<View>();
	private GestureDetector mGesture;
	private Scroller mScroller;
	private int mLastFlingX;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			reset();
			requestLayout();
			invalidate();
		}
	};

	private final Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mScroller.computeScrollOffset()) return;
			int x = mScroller.getCurrX();
			int dx = x - mLastFlingX;
			mLastFlingX = x;
			if (dx != 0 && scrollByPx(dx) == 0) mScroller.forceFinished(true);
			else postOnAnimation(this);
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					ViewParent parent = getParent();
					if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
				}
				scrollByPx((int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mLastFlingX = 0;
				mScroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
				postOnAnimation(mFlingRunnable);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
							&& e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
						int position = mFirstPos + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	private void reset() {
		mFirstPos = 0;
		mFirstLeft = 0;
		mScrollOffset = 0;
		mDataChanged = true;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (mAdapter != null) mAdapter.registerDataSetObserver(mObserver);
		mScrap.clear();
		removeAllViewsInLayout();
		reset();
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * The devsmart list's setSelection does nothing, but this stub makes the given position (0 if
	 * negative) the first item, at the left edge, from the next layout on; onLayout lowers a
	 * position past the end to the last item.
	 */
	@Override
	public void setSelection(int position) {
		mFirstPos = Math.max(0, position);
		mFirstLeft = 0;
		mDataChanged = true;
		requestLayout();
	}

	// How far, in pixels, the list is scrolled from its start.
	public int getCurrentPosition() {
		return mScrollOffset;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		return mGesture.onTouchEvent(ev) || handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			// Wrapping: as high as the first item.
			View child;
			if (getChildCount() > 0) {
				child = getChildAt(0);
			} else {
				child = obtainView(Math.min(mFirstPos, mAdapter.getCount() - 1));
				mScrap.add(child);
			}
			measureItem(child, width, heightMeasureSpec);
			int wanted = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			height = (heightMode == MeasureSpec.AT_MOST) ? Math.min(wanted, height) : wanted;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			removeAllViewsInLayout();
			return;
		}
		if (mDataChanged) {
			mDataChanged = false;
			while (getChildCount() > 0) recycle(0);
			int count = mAdapter.getCount();
			if (mFirstPos >= count) {
				mFirstPos = Math.max(0, count - 1);
				mFirstLeft = 0;
			}
		}
		// Lays the current children out again in place, then fills the gaps.
		int x = mFirstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureItem(child, getWidth(), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
			placeItem(child, x);
			x += child.getMeasuredWidth();
		}
		fill();
		invalidate();
	}

	private View obtainView(int position) {
		View scrap = (mAdapter.getViewTypeCount() == 1 && !mScrap.isEmpty()) ? mScrap.removeFirst() : null;
		return mAdapter.getView(position, scrap, this);
	}

	private void recycle(int index) {
		View child = getChildAt(index);
		removeViewInLayout(child);
		mScrap.add(child);
	}

	private View addItem(int position, int index) {
		View child = obtainView(position);
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addViewInLayout(child, index, lp, true);
		measureItem(child, getWidth(), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		return child;
	}

	private void measureItem(View child, int parentWidth, int parentHeightSpec) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		int contentWidth = Math.max(0, parentWidth - getPaddingLeft() - getPaddingRight());
		int widthSpec = (lp != null && lp.width >= 0)
				? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(contentWidth, contentWidth > 0 ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED);
		int heightSpec = getChildMeasureSpec(parentHeightSpec, getPaddingTop() + getPaddingBottom(),
				lp != null ? lp.height : ViewGroup.LayoutParams.MATCH_PARENT);
		child.measure(widthSpec, heightSpec);
	}

	private void placeItem(View child, int x) {
		int l = getPaddingLeft() + x;
		child.layout(l, getPaddingTop(), l + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
	}

	private void offsetItems(int dx) {
		for (int i = 0; i < getChildCount(); i++) getChildAt(i).offsetLeftAndRight(dx);
		mFirstLeft += dx;
		mScrollOffset -= dx;
	}

	private int contentRight() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private int lastRight() {
		return getChildCount() == 0 ? mFirstLeft : getChildAt(getChildCount() - 1).getRight() - getPaddingLeft();
	}

	// Adds the children that have come into view and keeps the list within its ends.
	private void fill() {
		int count = mAdapter.getCount();
		fillRight(count);
		if (mFirstPos + getChildCount() >= count && getChildCount() > 0 && lastRight() < contentRight()) {
			offsetItems(contentRight() - lastRight());
		}
		while (mFirstLeft > 0 && mFirstPos > 0) {
			mFirstPos--;
			View child = addItem(mFirstPos, 0);
			mFirstLeft -= child.getMeasuredWidth();
			placeItem(child, mFirstLeft);
		}
		if (mFirstPos == 0 && mFirstLeft > 0) {
			offsetItems(-mFirstLeft);
			mScrollOffset = 0;
			fillRight(count);
		}
	}

	private void fillRight(int count) {
		int x = lastRight();
		int position = mFirstPos + getChildCount();
		while (x < contentRight() && position < count) {
			View child = addItem(position, -1);
			placeItem(child, x);
			x += child.getMeasuredWidth();
			position++;
		}
	}

	// Moves the content dx pixels to the left (negative: to the right); returns how far it moved.
	private int scrollByPx(int dx) {
		if (mAdapter == null || getChildCount() == 0 || dx == 0) return 0;
		int before = mScrollOffset;
		offsetItems(-dx);
		while (getChildCount() > 1 && getChildAt(0).getRight() - getPaddingLeft() <= 0) {
			mFirstLeft += getChildAt(0).getWidth();
			mFirstPos++;
			recycle(0);
		}
		while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() - getPaddingLeft() >= contentRight()) {
			recycle(getChildCount() - 1);
		}
		fill();
		invalidate();
		return mScrollOffset - before;
	}
}
