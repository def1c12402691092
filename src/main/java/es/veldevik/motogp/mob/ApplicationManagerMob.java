/*
 * Phone build of the application manager, stored as the shared singleton and always reporting a
 * non-tablet device.
 */
package es.veldevik.motogp.mob;

import es.veldevik.motogp.main.MainActivity;
import es.veldevik.motogp.managers.ApplicationManager;

public class ApplicationManagerMob extends ApplicationManager{

	
	public ApplicationManagerMob(MainActivity ctx) {
		super(ctx);
	}
	
	/**
	 * Recupera la unica instancia del singleton, creandola si aun no existe.
	 */
	public static ApplicationManager getInstance(MainActivity ctx){
		// Later calls ignore ctx and return the instance already stored.
		if (ApplicationManager.INSTANCE == null) {
			ApplicationManager.INSTANCE = new ApplicationManagerMob(ctx);
		}
		return ApplicationManager.INSTANCE;
	}

	@Override
	public boolean isTabletDevice() {
		return false;
	}

	


}
