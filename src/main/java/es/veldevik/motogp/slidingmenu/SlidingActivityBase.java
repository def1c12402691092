/*
 * Contract for an activity that hosts a SlidingMenu: it takes the view placed behind the content,
 * hands out the menu and switches between content and menus.
 */
package es.veldevik.motogp.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {

    public void setBehindContentView(int id);

    public void setBehindContentView(View v, ViewGroup.LayoutParams params);

    public void setBehindContentView(View v);

    public SlidingMenu getSlidingMenu();

    public void toggle();

    public void showContent();

    public void showMenu();

    public void showSecondaryMenu();

    public void setSlidingActionBarEnabled(boolean b);

}
