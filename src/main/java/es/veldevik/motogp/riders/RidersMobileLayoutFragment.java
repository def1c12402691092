/*
 * Phone variant of the standings screen, requesting the partial riders mode.
 */
package es.veldevik.motogp.riders;

import es.veldevik.motogp.managers.DataManager;

public class RidersMobileLayoutFragment extends RidersLayoutFragment {

	@Override
	public int getRidersMode() {
		return DataManager.RIDERS_WS_PARTIAL;
	}

	
}
