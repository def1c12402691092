package es.veldevik.motogp.slidingmenu;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

/**
 * FragmentActivity whose window holds a SlidingMenu: setContentView fills the above view and
 * setBehindContentView the menu behind it. findViewById finds views in both.
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu = null;

	// The sliding menu becomes the window's content the first time it is needed.
	private SlidingMenu ensureSlidingMenu() {
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(this);
			super.setContentView(mSlidingMenu);
		}
		return mSlidingMenu;
	}

	@Override
	public void setContentView(int id) {
		View v = getLayoutInflater().inflate(id, new FrameLayout(this), false);
		setContentView(v, v.getLayoutParams());
	}

	@Override
	public void setContentView(View v, LayoutParams params) {
		ensureSlidingMenu().setContent(v, params);
	}

	public void setBehindContentView(int id) {
		View v = getLayoutInflater().inflate(id, new FrameLayout(this), false);
		setBehindContentView(v, v.getLayoutParams());
	}

	public void setBehindContentView(View v) {
		setBehindContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		ensureSlidingMenu().setMenu(v, params);
	}

	public SlidingMenu getSlidingMenu() {
		return ensureSlidingMenu();
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}

	public void showContent() {
		getSlidingMenu().showContent();
	}

	public void showMenu() {
		getSlidingMenu().showMenu();
	}

	public void showSecondaryMenu() {
		getSlidingMenu().showMenu();
	}

	public void setSlidingActionBarEnabled(boolean b) {
	}
}
