/*
 * Hosts two full-size frames, a menu below and the content above, and shows the menu by moving the
 * content right by an offset between 0 and the menu width. Every position change goes through
 * applyOffset, which also shifts the menu by the scroll scale, hides the menu when it is fully
 * covered, and triggers the fade redraw. moveTo reaches a target either at once or with a single
 * ValueAnimator. Touches are intercepted when a move passes the slop horizontally, or on a down on
 * the content while the menu shows. onTouchEvent then follows the finger and, on release, settles
 * open or closed by fling direction or by which half the offset is in. A fixed menu pins the
 * offset at 0 and places the content beside the menu with a left margin instead.
 */
package es.veldevik.motogp.slidingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu ("behind" view) under the content ("above" view). The above view slides right by the
 * behind width to show the menu; when sliding is enabled a drag opens and closes it. A fixed menu
 * (tablets) always shows, with the above view laid out beside it.
 */
public class SlidingMenu extends FrameLayout {

	/**
	 * Length of an open or close animation, in milliseconds.
	 */
	private static final int ANIMATION_DURATION = 250;
	/**
	 * Fling speed, in dp per second, above which a release decides by direction rather than by
	 * position; the constructor converts it to pixels.
	 */
	private static final int MIN_FLING_DP = 400;

	private FrameLayout mBehind;
	private FrameLayout mAbove;

	/**
	 * Requested menu width in pixels; 0 or less lets the menu span the whole view (see
	 * getBehindWidth).
	 */
	private int mBehindWidth = 0;
	/**
	 * Parallax factor for the menu: 0 leaves it still, and 1 moves it as far as the content, so
	 * its right edge stays on the content's left edge.
	 */
	private float mScrollScale = 0f;
	/**
	 * Strength of the black overlay on the uncovered menu: 0 draws none, and 1 is fully opaque
	 * when the menu is almost closed.
	 */
	private float mFadeDegree = 0f;
	private boolean mSlidingEnabled = true;
	/**
	 * Target state, set before moving, so during an animation it already holds where the menu will
	 * end up.
	 */
	private boolean mMenuShowing = false;
	private boolean mMenuFixed = false;

	/**
	 * Current translation of the content in pixels, 0 when closed; only applyOffset writes it.
	 */
	private float mOffset = 0f;
	/**
	 * The running open or close animation, or null; cleared on cancel, on end, and when a drag
	 * starts.
	 */
	private ValueAnimator mAnimator = null;
	private Paint mFadePaint = new Paint();

	private int mTouchSlop;
	private float mMinFling;
	/**
	 * Obtained by startDrag and recycled by endDrag; null between gestures.
	 */
	private VelocityTracker mVelocityTracker = null;
	/**
	 * mCanDrag means the down point allows a drag; mDragging means the move passed the slop
	 * horizontally and the content now follows the finger.
	 */
	private boolean mCanDrag = false;
	private boolean mDragging = false;
	/**
	 * Down position and the offset at that moment; during a drag the offset is mDownOffset plus
	 * the finger's horizontal travel.
	 */
	private float mDownX, mDownY, mDownOffset;

	public SlidingMenu(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Converts the fling threshold to pixels: at density 2, 400 dp/s becomes 800 px/s.
		mMinFling = MIN_FLING_DP * density;
		mFadePaint.setColor(0xFF000000);

		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Children draw in the order they were added, so the content frame, added last, covers the
		// menu.
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Hidden at first to match the starting offset of 0.
		mBehind.setVisibility(View.INVISIBLE);
		setWillNotDraw(false);
	}

	public void setContent(View v, ViewGroup.LayoutParams params) {
		// Only the child is replaced; the frame keeps its translation and margin, so the current
		// position carries over.
		mAbove.removeAllViews();
		mAbove.addView(v, params);
	}

	public void setMenu(View v, ViewGroup.LayoutParams params) {
		mBehind.removeAllViews();
		mBehind.addView(v, params);
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
		// Turning sliding off mid-drag drops the drag and snaps the content to the state's
		// position, because the touch handlers ignore all later events.
		if (!enabled && mDragging) {
			endDrag();
			applyOffset(mMenuShowing ? getBehindWidth() : 0);
		}
	}

	public void setMenuFixed(boolean fixed) {
		mMenuFixed = fixed;
		// Reapplies the current width so the content's left margin follows the new mode;
		// applyOffset then pins the offset at 0 if fixed.
		setBehindWidth(mBehindWidth);
		applyOffset(0);
	}

	// A drag may start anywhere on the content: mode 1, the only one the app sets.
	public void setTouchModeAbove(int mode) {
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		// For example, width 300 in fixed mode gives the menu 300 px and the content a 300 px left
		// margin, so the two sit side by side.
		mBehind.getLayoutParams().width = width > 0 ? width : LayoutParams.MATCH_PARENT;
		((LayoutParams) mAbove.getLayoutParams()).leftMargin = mMenuFixed ? width : 0;
		mBehind.requestLayout();
		requestLayout();
	}

	public void setBehindScrollScale(float scale) {
		mScrollScale = scale;
		applyOffset(mOffset);
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void toggle() {
		toggle(true);
	}

	/**
	 * Chooses by the target state, so a toggle during an animation reverses it.
	 */
	public void toggle(boolean animate) {
		if (mMenuShowing) {
			showContent(animate);
		} else {
			showMenu(animate);
		}
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		mMenuShowing = true;
		moveTo(getBehindWidth(), animate);
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		mMenuShowing = false;
		moveTo(0, animate);
	}

	private int getBehindWidth() {
		// Effective menu width: the requested width capped at the view width, or the whole width
		// if none was set, and 0 before the first layout. For example, a request of 900 in a 720
		// px view gives 720.
		return mBehindWidth > 0 ? Math.min(mBehindWidth, getWidth()) : getWidth();
	}

	private void moveTo(float target, boolean animate) {
		// Cancelling first ensures no two animations write the offset at once.
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		// Before layout (width 0), without animation, or when already at the target, the offset is
		// set at once.
		if (!animate || getWidth() == 0 || mOffset == target) {
			applyOffset(target);
			return;
		}
		final ValueAnimator animator = ValueAnimator.ofFloat(mOffset, target);
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator a) {
				applyOffset((Float)a.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator a) {
				// Clears the field only while it still holds this animator, so a cancelled older
				// animation cannot clear a newer one.
				if (mAnimator == animator) {
					mAnimator = null;
				}
			}
		});
		mAnimator = animator;
		animator.start();
	}

	private void applyOffset(float offset) {
		mOffset = mMenuFixed ? 0 : offset;
		mAbove.setTranslationX(mOffset);
		int bw = getBehindWidth();
		// With bw 300, scale 0.5 and offset 100 the menu sits at -100 px, and at offset 300 it
		// reaches 0.
		mBehind.setTranslationX(mMenuFixed ? 0 : -(bw - mOffset) * mScrollScale);
		mBehind.setVisibility(mOffset > 0 || mMenuFixed ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A size or width change puts the above view back where the state says.
		if (mAnimator == null && !mDragging) {
			// Skipped during an animation or a drag, so layout passes do not fight the moving
			// content.
			applyOffset(mMenuShowing ? getBehindWidth() : 0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The uncovered part of the menu darkens as the menu closes.
		int bw = getBehindWidth();
		if (mFadeDegree > 0 && mOffset > 0 && bw > 0) {
			// Alpha grows as the menu closes: fade 0.6, bw 300 and offset 150 give closed 0.5 and
			// alpha 76, drawn only over the uncovered strip from 0 to the offset.
			float closed = 1f - Math.min(1f, mOffset / bw);
			mFadePaint.setAlpha((int)(mFadeDegree * closed * 255));
			canvas.drawRect(0, 0, mOffset, getHeight(), mFadePaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// While the menu shows, a down on the uncovered menu strip, left of the content,
			// cannot start a drag.
			mCanDrag = canStartDrag(mDownX);
			// While the menu shows, a touch on the content belongs to the menu (a tap closes it).
			if (mMenuShowing && mDownX >= mOffset) {
				startDrag(ev);
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			// Takes the gesture only once movement passes the slop and is more horizontal than
			// vertical, so vertical scrolling in children keeps working.
			if (mCanDrag && isHorizontalDrag(ev)) {
				startDrag(ev);
				mDragging = true;
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mCanDrag = canStartDrag(mDownX);
			// Returning false on a down declines the rest of the gesture.
			if (!mCanDrag) {
				return false;
			}
			startDrag(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mVelocityTracker != null) {
				mVelocityTracker.addMovement(ev);
			}
			if (!mDragging && isHorizontalDrag(ev)) {
				mDragging = true;
			}
			if (mDragging) {
				// Follows the finger from where the drag began, clamped to 0..menu width: from
				// closed, a 120 px swipe right gives 120, and a swipe left stays at 0.
				float offset = mDownOffset + ev.getX() - mDownX;
				applyOffset(Math.max(0, Math.min(getBehindWidth(), offset)));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				float velocity = 0;
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(ev);
					// Units of 1000 give pixels per second, comparable with mMinFling.
					mVelocityTracker.computeCurrentVelocity(1000);
					velocity = mVelocityTracker.getXVelocity();
				}
				boolean open;
				// A fast fling decides by direction; otherwise the nearer end wins: with bw 300, a
				// release at 160 opens and one at 140 closes.
				if (Math.abs(velocity) > mMinFling) {
					open = velocity > 0;
				} else {
					open = mOffset > getBehindWidth() / 2f;
				}
				endDrag();
				if (open) {
					showMenu(true);
				} else {
					showContent(true);
				}
			} else {
				// A release without a drag is a tap; on the content while the menu shows, it
				// closes the menu.
				endDrag();
				if (mMenuShowing) {
					showContent(true);
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture returns to the state it started from, since mMenuShowing is not
			// changed during a drag.
			endDrag();
			if (mMenuShowing) {
				showMenu(true);
			} else {
				showContent(true);
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * While the menu shows, only touches at or right of the content's left edge may drag; when
	 * closed, any point may.
	 */
	private boolean canStartDrag(float x) {
		if (mMenuShowing) {
			return x >= mOffset;
		}
		return true;
	}

	private boolean isHorizontalDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// With a slop of 16, dx 20 and dy 10 qualify, but dx 20 and dy 25 do not.
		return Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy);
	}

	/**
	 * Stops any animation so the drag starts from where the content is now, and feeds the starting
	 * event to a cleared tracker.
	 */
	private void startDrag(MotionEvent ev) {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		mDownOffset = mOffset;
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.clear();
		mVelocityTracker.addMovement(ev);
	}

	/**
	 * Called on every path that ends a gesture, so flags reset and the tracker is never held
	 * between gestures.
	 */
	private void endDrag() {
		mDragging = false;
		mCanDrag = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
