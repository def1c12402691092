/*
 * Callback that MainActivity calls on tablet configuration changes.
 */
package es.veldevik.motogp.main;

public abstract class OrientationListener {
	public abstract void onChangeOrientation();
}
