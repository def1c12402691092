/*
 * Builds the screen fragment for a layout id: the class name comes from the app constants and is
 * instantiated through its no-argument constructor. The new fragment is given the layout id and
 * extra data. It returns null when no class name is found or instantiation fails.
 */
package es.veldevik.motogp.managers;

import android.support.v4.app.Fragment;

import es.veldevik.motogp.main.LayoutFragment;

public class LayoutFactory {
	public static Fragment getLayoutFragment(String layoutId, String additionalDatas) {
		String className = null;
		try {
			className = ApplicationManager.getInstance().getConstants().getLayoutClassName(layoutId);
		} catch (ApplicationManagerNullException e) {
			System.out.print(e.getMessage());
		}
		
		LayoutFragment f = null;
		if (className == null) {
			f = null;
		} else {
			try {
				f = (LayoutFragment)Class.forName(className).newInstance();
				f.setDatas(additionalDatas);
				f.setId(layoutId);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return f;
	}
}
