/*
 * Phone entry activity that sets log printing, then creates the phone manager singleton and starts
 * the app launch.
 */
package es.veldevik.motogp.mob;

import com.bikocore.bkmlog.BKMLog;

import es.veldevik.motogp.main.MainActivity;
import es.veldevik.motogp.managers.Constants;

public class MainActivityMob extends MainActivity{

	@Override
	protected void initalizeApplication() {
		BKMLog.printLogs = Constants.PRINT_LOGS;
		ApplicationManagerMob.getInstance(this).appLaunch();
	}
	
	

}
