package es.veldevik.motogp.managers;

/**
 * Thrown by ApplicationManager.getInstance() while no instance has been made by the main activity.
 */
public class ApplicationManagerNullException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApplicationManagerNullException() {
		super("ApplicationManager has no instance");
	}
}
